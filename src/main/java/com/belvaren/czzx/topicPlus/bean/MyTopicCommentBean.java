/*
 * A record of a comment on one of the user's discussions, with its ids, author, text and time. The
 * static method parses a JSON array of them with Gson.
 */
package com.belvaren.czzx.topicPlus.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A comment on one of the user's discussions, or a like of one of their comments.
 */
public class MyTopicCommentBean {
    public int commentID;
    public int discussID;
    public String userName;
    public String content;
    public String createTime;

    /**
     * The TypeToken keeps the element type, so Gson builds MyTopicCommentBean items instead of
     * maps.
     */
    public static List<MyTopicCommentBean> arrayConfigBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<java.util.ArrayList<MyTopicCommentBean>>() {
        }.getType());
    }
}

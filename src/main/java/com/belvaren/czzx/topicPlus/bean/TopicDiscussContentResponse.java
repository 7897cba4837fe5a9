/*
 * Holds one full discussion, parsed by Gson: ids, author, text, pictures and publish time.
 */
package com.belvaren.czzx.topicPlus.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * One discussion in full.
 */
public class TopicDiscussContentResponse {
    public int discussID;
    public int topicID;
    public String nickName;
    public String content;
    /**
     * Null when the payload has no pics key.
     */
    public List<String> pics;
    public String publishTime;

    public static TopicDiscussContentResponse objectFromData(String str) {
        return new Gson().fromJson(str, TopicDiscussContentResponse.class);
    }
}

/*
 * Holds a page of discussions parsed by Gson. Its list is private and read through getList. Each
 * ListBean carries a discussion's ids, author, text, pictures and publish time.
 */
package com.belvaren.czzx.topicPlus.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A page of discussions: a topic's, or the user's own.
 */
public class TopicDetailDiscussListResponse {
    /**
     * Gson fills this private field by reflection. getList returns null when the payload has no
     * "list" key.
     */
    private List<ListBean> list;

    public static TopicDetailDiscussListResponse objectFromData(String str) {
        return new Gson().fromJson(str, TopicDetailDiscussListResponse.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        public int discussID;
        public int topicID;
        public String uid;
        public String nickName;
        public String content;
        /**
         * The URLs of its pictures.
         */
        public List<String> pics;
        public String publishTime;
    }
}

/*
 * Holds a page of topics parsed by Gson. The list and each topic's id are private, read through
 * getters, and the other topic fields are public.
 */
package com.belvaren.czzx.topicPlus.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A page of topics: a catalog's, or those the user follows.
 */
public class TopicListBean {
    private List<ListBean> list;

    public static TopicListBean objectFromData(String str) {
        return new Gson().fromJson(str, TopicListBean.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Gson sets this private field by reflection; it is read only through getTopicID.
         */
        private int topicID;
        public String title;
        public String description;
        public int discussCount;
        public int followCount;

        public int getTopicID() {
            return topicID;
        }
    }
}

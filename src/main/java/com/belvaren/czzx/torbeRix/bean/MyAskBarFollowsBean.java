/*
 * Gson model of the boards the user follows. It is parsed from JSON by objectFromData, and the
 * entries are read through getList.
 */
package com.belvaren.czzx.torbeRix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The boards the user follows.
 */
public class MyAskBarFollowsBean {
    private List<ListEntity> list;

    /**
     * Gson leaves list null when the JSON has no list key.
     */
    public static MyAskBarFollowsBean objectFromData(String str) {
        return new Gson().fromJson(str, MyAskBarFollowsBean.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        public int aid;
        public String title;
        public int followCount;
    }
}

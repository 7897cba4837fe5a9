/*
 * Maps ad-list JSON with Gson in two shapes: objectFromData reads an object with success and list,
 * and jsonDataList reads a bare array of ads.
 */
package com.belvaren.czzx.adv.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A list of ads (a topic's), as an object with success or as a bare array.
 */
public class ColumenAdvBean {
    private boolean success;
    /**
     * Stays null when the JSON has no list key, since Gson leaves absent fields at their default.
     */
    private List<ListBean> list;

    public static ColumenAdvBean objectFromData(String str) {
        return new Gson().fromJson(str, ColumenAdvBean.class);
    }

    public static List<ListBean> jsonDataList(String str) {
        // The anonymous TypeToken keeps the ArrayList<ListBean> element type at run time, so Gson
        // builds ListBean items.
        return new Gson().fromJson(str, new TypeToken<java.util.ArrayList<ListBean>>() {
        }.getType());
    }

    public boolean getSuccess() {
        return success;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        public int advID;
        public String title;
        public String imgUrl;
        public String linkUrl;
    }
}

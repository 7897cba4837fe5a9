/*
 * A response model that Gson fills from JSON text. objectFromData makes a new Gson on each call,
 * and list stays null when the JSON has no list.
 */
package com.belvaren.czzx.home.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The subscription activities that a user can subscribe messages for.
 */
public class HomeWxResponse {
    public boolean success;
    public String msg;
    public List<WxActivity> list;

    public static HomeWxResponse objectFromData(String str) {
        return new Gson().fromJson(str, HomeWxResponse.class);
    }

    public static class WxActivity {
        public int id;
        public String title;
        public String templateId;
        public String description;
    }
}

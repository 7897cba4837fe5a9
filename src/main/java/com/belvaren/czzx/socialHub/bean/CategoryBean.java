/*
 * An area record with id, parent id and name. The static method parses a JSON array of them with
 * Gson.
 */
package com.belvaren.czzx.socialHub.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * An area that a circle post can be filed under.
 */
public class CategoryBean {
    public String id;
    public String parentID;
    public String name;

    public static ArrayList<CategoryBean> arrayListFromData(String str) {
        // The anonymous TypeToken subclass keeps the ArrayList<CategoryBean> element type, which
        // erasure would otherwise lose, so Gson builds CategoryBean items rather than maps.
        return new Gson().fromJson(str, new TypeToken<ArrayList<CategoryBean>>() {
        }.getType());
    }
}

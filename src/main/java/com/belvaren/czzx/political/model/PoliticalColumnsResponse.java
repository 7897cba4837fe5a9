/*
 * Holds the columns payload parsed by Gson, whose "list" key becomes NewColumn items. The list is
 * null when the key is missing.
 */
package com.belvaren.czzx.political.model;

import com.belvaren.czzx.bean.NewColumn;
import com.google.gson.Gson;

import java.util.List;

/**
 * The politics columns: the officials and departments that take questions.
 */
public class PoliticalColumnsResponse {
    public List<NewColumn> list;

    public static PoliticalColumnsResponse politicalColumnsFromData(String str) {
        return new Gson().fromJson(str, PoliticalColumnsResponse.class);
    }
}

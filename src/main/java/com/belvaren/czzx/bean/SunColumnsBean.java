/*
 * Has the same shape as ServiceBean: one parent column and its list of children, parsed by Gson. A
 * key missing from the reply leaves its getter returning null.
 */
package com.belvaren.czzx.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A "sun" column and its children, as getSunColumnsDy answers.
 */
public class SunColumnsBean {
    private NewColumn column;
    private List<NewColumn> columns;

    public static SunColumnsBean objectFromData(String str) {
        return new Gson().fromJson(str, SunColumnsBean.class);
    }

    public NewColumn getColumn() {
        return column;
    }

    public List<NewColumn> getColumns() {
        return columns;
    }
}

/*
 * Pairs a parent column with its child columns, both filled by Gson from one JSON reply. Either
 * getter returns null when the reply lacks that key.
 */
package com.belvaren.czzx.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A local-service column and its children, as getSunColumnsDy answers.
 */
public class ServiceBean {
    private NewColumn column;
    private List<NewColumn> columns;

    public static ServiceBean objectFromData(String str) {
        return new Gson().fromJson(str, ServiceBean.class);
    }

    public NewColumn getColumn() {
        return column;
    }

    public List<NewColumn> getColumns() {
        return columns;
    }
}

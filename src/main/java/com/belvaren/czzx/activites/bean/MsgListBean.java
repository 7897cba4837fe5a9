/*
 * A Gson-mapped message whose field names match the JSON keys; objectFromData parses one JSON
 * object into it.
 */
package com.belvaren.czzx.activites.bean;

import com.google.gson.Gson;

/**
 * One system message.
 */
public class MsgListBean {
    public String id;
    public String title;
    public String content;
    public String publishTime;

    public static MsgListBean objectFromData(String str) {
        return new Gson().fromJson(str, MsgListBean.class);
    }
}

/*
 * Data holder for one tip-off and its staff replies, with public fields and a nested Reply type.
 * The static helper uses Gson to parse a JSON array text into a list of these objects, with nested
 * Reply objects built the same way.
 */
package com.belvaren.czzx.baoliao.bean;

import com.belvaren.czzx.home.model.BaoliaoPostBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's tip-offs with the staff's replies to it.
 */
public class MySourceReplyListResponse {
    public int id;
    public String topic;
    public String content;
    public String createTime;
    public BaoliaoPostBean.AttachmentBean attachment;
    public List<Reply> replies;

    public static List<MySourceReplyListResponse> arrayMySourceReplyListResponseFromData(String str) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds MySourceReplyListResponse items rather than plain maps.
        return new Gson().fromJson(str, new TypeToken<ArrayList<MySourceReplyListResponse>>() {
        }.getType());
    }

    public static class Reply {
        public String userName;
        public String content;
        public String createTime;
    }
}

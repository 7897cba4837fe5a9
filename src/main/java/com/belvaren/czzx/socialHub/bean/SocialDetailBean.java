/*
 * Holds a circle's detail, parsed by Gson: its owner, text, images, audit status, posts and
 * notice. A second parser reads a notice on its own from a separate payload.
 */
package com.belvaren.czzx.socialHub.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A circle with its posts and its notice (info).
 */
public class SocialDetailBean {
    public int aid;
    public String uid;
    public String title;
    public String description;
    public String circleAvatar;
    public String imgUrl;
    /**
     * 0 while the circle waits for review, 1 once it is open.
     */
    public int auditStatus;
    public List<PostBean> posts;
    /**
     * Null when the circle payload has no info key.
     */
    public infoBean info;

    public static SocialDetailBean objectFromData(String str) {
        return new Gson().fromJson(str, SocialDetailBean.class);
    }

    /**
     * Parses a payload that is a bare notice, returning infoBean rather than the whole circle.
     */
    public static infoBean objectFromData2(String str) {
        return new Gson().fromJson(str, infoBean.class);
    }

    public static class PostBean {
        public int aid;
        public String uid;
        public String content;
        public String createTime;
    }

    /**
     * A circle's notice.
     */
    public static class infoBean {
        public int noticeID;
        public String title;
        public String content;
        public String createTime;
    }
}

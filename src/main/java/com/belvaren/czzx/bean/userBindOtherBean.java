/*
 * Parses the reply to a bind request into a message and a nested set of per-platform names and
 * codes. objectFromData catches any parsing failure and returns null instead, so callers must
 * check for null before reading the result.
 */
package com.belvaren.czzx.bean;

import com.google.gson.Gson;

/**
 * The reply of userBindOther: a message and the user's third-party bindings after the change.
 * Mapped by Gson.
 */
public class userBindOtherBean {
    private String msg;
    private UserInfoBean userInfo;

    /** Parses the JSON; null when it is not a bind reply. */
    public static userBindOtherBean objectFromData(String str) {
        try {
            return new Gson().fromJson(str, userBindOtherBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /** Code and name of each bound platform account; empty when not bound. */
    public static class UserInfoBean {
        /**
         * The wx, qq and wb name and code pairs are read by key name. A key missing from the JSON
         * comes back as null, not as empty text.
         */
        private String wxname;
        private String wxcode;
        private String qqname;
        private String qqcode;
        private String wbname;
        private String wbcode;

        public String getWxname() {
            return wxname;
        }

        public String getWxcode() {
            return wxcode;
        }

        public String getQqname() {
            return qqname;
        }

        public String getQqcode() {
            return qqcode;
        }

        public String getWbname() {
            return wbname;
        }

        public String getWbcode() {
            return wbcode;
        }
    }
}

/*
 * Gson maps the platform's login JSON onto nested public-field beans, so the token is read as
 * loginInfo.data.token_value.
 */
package com.belvaren.czzx.home.ui;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The outside content platform's login reply: loginInfo.data holds the platform's token and how
 * many seconds it lasts.
 */
public class ValvoZaLoginBean implements Serializable {
    public LoginInfoBean loginInfo;

    /**
     * Nothing here catches Gson's parse error, and an absent loginInfo or data stays null.
     */
    public static ValvoZaLoginBean objectFromData(String str) {
        return new Gson().fromJson(str, ValvoZaLoginBean.class);
    }

    public static class LoginInfoBean implements Serializable {
        public DataBean data;
    }

    public static class DataBean implements Serializable {
        public int expires;
        public String token_value;
    }
}

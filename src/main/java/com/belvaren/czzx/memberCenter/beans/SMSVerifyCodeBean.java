/*
 * Gson maps the check page's JSON report onto four read-only fields that the code request sends
 * along.
 */
package com.belvaren.czzx.memberCenter.beans;

import com.google.gson.Gson;

/**
 * The ticket of a passed slide check, as the check's page reports it; the code request carries it.
 */
public class SMSVerifyCodeBean {
    private String csessionid;
    private String nc_token;
    private String scenenc;
    private String sig;

    /**
     * Parses one object; Gson's parse errors are not caught here.
     */
    public static SMSVerifyCodeBean arraySMSVerifyCodeBean(String str) {
        return new Gson().fromJson(str, SMSVerifyCodeBean.class);
    }

    public String getCsessionid() {
        return csessionid;
    }

    public String getNc_token() {
        return nc_token;
    }

    public String getScenenc() {
        return scenenc;
    }

    public String getSig() {
        return sig;
    }
}

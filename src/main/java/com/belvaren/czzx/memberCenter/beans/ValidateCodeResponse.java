/*
 * Gson maps the reply onto success and msg; a missing success reads as false, so an empty reply
 * counts as a failure.
 */
package com.belvaren.czzx.memberCenter.beans;

import com.google.gson.Gson;

/**
 * The reply to a code request or a password reset: whether it worked and the server's text.
 */
public class ValidateCodeResponse {
    public boolean success;
    public String msg;

    public static ValidateCodeResponse objectFromData(String str) {
        return new Gson().fromJson(str, ValidateCodeResponse.class);
    }
}

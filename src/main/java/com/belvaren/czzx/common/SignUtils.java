/*
 * Assembles the user-info request URL from the configured base URL, the uid and optional extra
 * query text. The signing parameters are appended later by the caller.
 */
package com.belvaren.czzx.common;

import com.belvaren.czzx.ReaderApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the user-info address (getUserBaseInfoDy) that ApiClient.requestSigned then signs and
 * extends with sid, isSingleLogin, deviceID, source and sign.
 */
public class SignUtils {
    /**
     * The full URL with its query: base + "api/getUserBaseInfoDy?uid=" + uid, then "&" + extra
     * when extra is not empty. With encode, uid is URL-encoded.
     */
    public static String buildUserParams(String uid, String extra, boolean encode) {
        // A null uid becomes empty, so the URL ends in "uid=" and not "uid=null". With encode, uid
        // "a b" becomes "a+b", because URLEncoder writes spaces as +.
        String id = uid == null ? "" : uid;
        if (encode) {
            try {
                id = URLEncoder.encode(id, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = ReaderApplication.getInstace().getBaseUrl() + "api/getUserBaseInfoDy?uid=" + id;
        if (extra != null && !extra.isEmpty()) {
            url += "&" + extra;
        }
        return url;
    }
}

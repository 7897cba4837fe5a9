package com.belvaren.czzx.util;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;

/**
 * Addresses of the app's own web pages.
 */
public class UrlUtils {
    /**
     * The invite page of the invite code, num being how many people it has brought in.
     */
    public static String getInviteUrl(String code, int num) {
        return ReaderApplication.getInstace().getBaseUrl() + "invitecode_share?code=" + code + "&num=" + num + "&sid=" + CommonParams.SID;
    }
}

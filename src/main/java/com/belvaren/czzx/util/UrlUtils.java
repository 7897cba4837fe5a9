/*
 * Builds the invite page address from the app's base URL, and decides by scheme whether a link
 * stays in the web view.
 */
package com.belvaren.czzx.util;

import android.net.Uri;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;

/**
 * Addresses of the app's own web pages, and the links that pages open.
 */
public class UrlUtils {
    /**
     * The invite page of the invite code, num being how many people it has brought in.
     */
    public static String getInviteUrl(String code, int num) {
        // For example, code "ab12" with num 3 gives the base URL followed by
        // "invitecode_share?code=ab12&num=3&sid=" and CommonParams.SID.
        return ReaderApplication.getInstace().getBaseUrl() + "invitecode_share?code=" + code + "&num=" + num + "&sid=" + CommonParams.SID;
    }

    public static Uri parseUrl(String url) {
        return Uri.parse(url);
    }

    /**
     * Whether a link belongs to another app (tel:, mailto:, an app's own scheme): only http and
     * https links open in the app's web view.
     */
    public static boolean shouldOpenExternally(Uri uri) {
        String scheme = uri.getScheme();
        // A relative link has no scheme and stays inside. The check ignores case, so "HTTP" links
        // stay inside too.
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}

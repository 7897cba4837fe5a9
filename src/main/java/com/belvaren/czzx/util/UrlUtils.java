package com.belvaren.czzx.util;

import android.net.Uri;

/**
 * Links that pages open.
 */
public class UrlUtils {

    public static Uri parseUrl(String url) {
        return Uri.parse(url);
    }

    /**
     * Whether a link belongs to another app (tel:, mailto:, an app's own scheme): only http and
     * https links open in the app's web view.
     */
    public static boolean shouldOpenExternally(Uri uri) {
        String scheme = uri.getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}

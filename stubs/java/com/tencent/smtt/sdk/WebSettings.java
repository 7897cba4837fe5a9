// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Web view settings: the default user agent and the cache modes. A view's own settings are the
 * system ones (getSettings).
 */
public abstract class WebSettings {
    /** Load from the network only, never from the cache. */
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public static String getDefaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    /**
     * The page layouts: the system web view's.
     */
    public static final class LayoutAlgorithm {
        /**
         * A system enum value here; the X5 SDK's LayoutAlgorithm is its own enum.
         */
        public static final android.webkit.WebSettings.LayoutAlgorithm SINGLE_COLUMN = android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
    }
}

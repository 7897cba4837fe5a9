// Stand-in for the Youzan mall SDK, written from its callers.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The mall SDK. Its pages keep the shopper's session in the web views' cookies, so a logout drops
 * them.
 */
public class YouzanSDK {
    public static void userLogout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}

/*
 * A process-wide singleton whose only action is to clear the X5 cookie store when it is told the
 * user is logged out.
 */
package com.belvaren.czzx.hybrid;

import com.tencent.smtt.sdk.CookieManager;

/**
 * The app side of the hybrid (H5) pages. They know the login through the web views' cookies:
 * a login sets the session cookie when a page loads (WebViewUtils.syncWebViewCookies), and a
 * logout drops the cookies here, so that no page keeps the old session.
 */
public class HybridManager {
    private static final HybridManager instance = new HybridManager();

    public static HybridManager get() {
        return instance;
    }

    public void updateLoginState(boolean loggedIn) {
        if (!loggedIn) {
            CookieManager cookies = CookieManager.getInstance();
            // The null callback means nothing waits for the result, and flush then writes the
            // cleared store out; a login does nothing here.
            cookies.removeAllCookies(null);
            cookies.flush();
        }
    }
}

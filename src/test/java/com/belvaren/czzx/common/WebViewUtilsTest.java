/*
 * Tests what WebViewUtils hands to web pages: a Referer header only when an engineer setting asks
 * for it, the logged-in user's cookie fetched from the backend and cleared on logout, and the
 * user's info passed as URL-safe Base64 JSON to the page's callback or to a default one. Each test
 * uses a fresh backend and a new ScrollWebViewX5 on the application context.
 */
package com.belvaren.czzx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.memberCenter.beans.AccountBaseInfo;
import com.belvaren.czzx.widget.ScrollWebViewX5;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.CacheManager;
import app.user.UserManager;
import server.BackendServer;
import support.Backend;

/** What the web pages are handed: referer, cookies and the user's info. */
@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {
    private BackendServer server;
    private ReaderApplication app;
    private ScrollWebViewX5 view;

    @Before
    public void setUp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        view = new ScrollWebViewX5(app);
    }

    @After
    public void tearDown() {
        // The login flag and account are static; they are reset so the next test starts logged out
        // with no account.
        UserManager.isLoggedIn = false;
        UserManager.accountInfo = null;
    }

    @Test
    public void refererGoesOnlyWhenTheSettingAsks() {
        app.configBean.EngineerSetting.addWebviewRefererHeader = false;
        // With the setting off there is no header map at all.
        assertNull(WebViewUtils.buildRefererHeader("http://a.example/p"));
        app.configBean.EngineerSetting.addWebviewRefererHeader = true;
        // With it on, the map holds a Referer equal to the page URL.
        assertEquals("http://a.example/p", WebViewUtils.buildRefererHeader("http://a.example/p").get("Referer"));
        // The setting is turned off again at the end.
        app.configBean.EngineerSetting.addWebviewRefererHeader = false;
    }

    @Test
    public void loggedInUsersCookieIsFetchedAndSetLoggedOutClearsIt() {
        // The cached login supplies the uid whose cookie is fetched.
        CacheManager.getInstance(app).put("login", "{\"uid\":1}");
        UserManager.isLoggedIn = true;
        android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();
        WebViewUtils.syncWebViewCookies(server.baseUrl() + "h5/invite?uid=1", view, null);
        // The cookie comes from a backend request, so the test waits; String.valueOf guards the
        // null that getCookie gives before it is set.
        Backend.await(() -> String.valueOf(cookies.getCookie("127.0.0.1")).contains("nac_h5_cookie="));
        // The cookie value is exactly the one the backend holds for user 1.
        assertEquals("nac_h5_cookie=" + server.state().user("1").nacH5Cookie, cookies.getCookie("127.0.0.1"));

        UserManager.isLoggedIn = false;
        WebViewUtils.syncWebViewCookies(server.baseUrl() + "h5/invite?uid=1", view, null);
        // When logged out, the cookie is cleared during the call itself, so no wait is needed.
        assertNull(cookies.getCookie("127.0.0.1"));
    }

    @Test
    public void userInfoGoesToThePagesCallbackOrTheDefaultOne() throws Exception {
        UserManager.accountInfo = AccountBaseInfo.objectFromData("{\"mobile\":\"13800000000\",\"nickName\":\"城事读者\",\"scores\":120}");
        // The callbackfunction parameter names the page function that receives the info.
        WebViewUtils.injectUserInfo(true, "http://h5.example/env?callbackfunction=envBack&from=app", view, null);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript: envBack('"));
        // The argument is URL-safe Base64 of the JSON; stripping the call around the quoted text
        // and decoding it gives the info back.
        JSONObject info = new JSONObject(new String(Base64.decode(js.replaceAll("^[^']*'|'\\)$", ""), Base64.URL_SAFE)));
        assertEquals("城事读者", info.getString("nickName"));
        // scores was given as the number 120; getString reads it as "120".
        assertEquals("120", info.getString("scores"));
        // With no callback parameter in the URL the info goes to envCheckResult.
        WebViewUtils.injectUserInfo(false, "http://h5.example/env", view, null);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("javascript: envCheckResult('"));
    }
}

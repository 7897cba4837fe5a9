/*
 * Tests the X5 web client as the app's web screens attach it, using links from the backend's test
 * pages. Each test opens a HomeServiceWebViewActivity, or its invite subclass, on a backend URL,
 * collects that page's links by their text, and taps one by handing its URL to the client's
 * shouldOverrideUrlLoading. Results are then read from the shadows: activities started, the last
 * URL or JavaScript loaded, toasts, dialogs, analytics events, and the backend's own state.
 * Installing packages in the shadow package manager switches the client between opening an app and
 * its fallback.
 */
package com.belvaren.czzx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.home.ui.HomeActivity;
import com.belvaren.czzx.home.ui.HomeInviteCodeWebViewActivity;
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;
import com.belvaren.czzx.jifenMall.CreditActivity;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import app.cache.CacheManager;
import app.user.UserManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.BackendServer;
import support.Backend;
import support.Pages;

/** The X5 web client as the app's web page screens attach it: the links of the backend's pages. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCustomClientX5Test {
    private BackendServer server;
    private ReaderApplication app;
    private HomeServiceWebViewActivity screen;
    private Map<String, String> links;

    @Before
    public void setUp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.isAgreePrivacy = true;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        open(HomeServiceWebViewActivity.class, server.baseUrl() + "h5/service?id=1");
    }

    @After
    public void tearDown() {
        // UserManager.isLoggedIn is static, so a logged-in state set by one test would carry into
        // the next without this reset.
        UserManager.isLoggedIn = false;
    }

    private void open(Class<? extends HomeServiceWebViewActivity> screenClass, String url) {
        // setup() runs the screen's lifecycle, so the web view is built and has started loading
        // the URL before any tap.
        screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("url", url).putExtra("columnName", "服务")).setup().get();
        // Replaces both the screen and its link map, so later taps go to the newly opened page.
        links = Pages.links(url);
    }

    private boolean tap(String text) {
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(screen.webView, links.get(text));
    }

    private String lastJs() {
        return shadowOf(screen.webView).getLastLoadedUrl();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package in the shadow package manager makes the app's installed-app
        // checks succeed for it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void pageLoadsWithTheAppsUserAgent() {
        // For the web view shadow the last loaded URL is the page itself until JavaScript is
        // loaded after it.
        assertEquals(server.baseUrl() + "h5/service?id=1", lastJs());
        // The user agent ends with the version name, the site id and the app marker that the pages
        // can check.
        assertTrue(screen.webView.getSettings().getUserAgentString().endsWith("VersionName/1.0.0 sid/zscz xkyApp"));
    }

    @Test
    public void phoneAndMapLinksOpenTheirApps() {
        assertTrue(tap("拨打电话"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // A phone link opens the dialler with ACTION_DIAL rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05501234567", dial.getDataString());

        assertTrue(tap("百度地图"));
        // With no map app installed the link falls back to the page's JavaScript location.
        assertEquals("javascript: startH5Location()", lastJs());
        install("com.baidu.BaiduMap");
        // After the install the same link is handled by opening the map app instead.
        assertTrue(tap("百度地图"));
        String map = shadowOf(screen).getNextStartedActivity().getDataString();
        // The map intent searches for the place name and adds a region parameter after it.
        assertTrue(map, map.startsWith("baidumap://map/place/search?query=市民服务中心&region="));
    }

    @Test
    public void paymentLinksGoToTheirAppsOrSayItIsMissing() {
        assertTrue(tap("微信支付"));
        // With no wallet app installed the link is still handled, and a toast says the client is
        // missing.
        assertEquals("未检测到微信客户端，请安装后重试。", ShadowToast.getTextOfLatestToast());
        install("com.eg.android.AlipayGphone");
        assertTrue(tap("支付宝支付"));
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("alipays://"));
        assertTrue(tap("云闪付"));
        // This payment link opens an ACTION_VIEW intent without any app being installed first.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void anOrdinaryLinkIsLeftToTheWebView() {
        assertFalse(tap("图书馆"));
        // The web view loads the link itself and nothing is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pointsLinksOpenTheRulesPageAndTheMall() {
        assertTrue(tap("积分规则"));
        Intent rules = shadowOf(screen).getNextStartedActivity();
        // The rules page opens in another HomeServiceWebViewActivity rather than in the current
        // page.
        assertEquals(HomeServiceWebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The content is fetched from the backend at the URL passed in the intent.
        assertTrue(Pages.get(rules.getStringExtra("url")).contains("分享文章得 2 积分"));
        // The mall link sits on the invite page, so that screen is opened before tapping it.
        open(HomeInviteCodeWebViewActivity.class, server.baseUrl() + "h5/invite?uid=1");
        assertTrue(tap("积分商城"));
        // The mall opens its own CreditActivity.
        assertEquals(CreditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenSignIsHandedToTheLoggedInUsersPage() throws Exception {
        // The sign is handed over only to a logged-in user.
        UserManager.isLoggedIn = true;
        assertTrue(tap("登录服务"));
        // The sign is delivered asynchronously as a getAccountTokenSign('{...}') JavaScript call.
        Backend.await(() -> lastJs().startsWith("javascript: getAccountTokenSign("));
        JSONObject sign = new JSONObject(lastJs().replaceAll("^[^']*'|'\\)$", ""));
        // The backend's tokenSign endpoint recomputes the sign for this string and token; success
        // proves the sign the app made matches the token.
        String check = server.baseUrl() + "h5/tokenSign?str=" + URLEncoder.encode("市民服务中心", "UTF-8") + "&token=" + sign.getString("token")
                + "&sign=" + sign.getString("sign");
        assertTrue(new JSONObject(Pages.get(check)).getBoolean("success"));
        screen.webView.loadUrl("https://news.other.org/a");
        // On another host the link is handled but no token is handed over; the page URL stays the
        // last one loaded.
        assertTrue(tap("登录服务"));
        assertEquals("https://news.other.org/a", lastJs());
    }

    @Test
    public void locationGoesToThePageOnceAllowed() throws Exception {
        app.isAgreePrivacy = false;
        assertTrue(tap("提供我的位置"));
        // Before the privacy policy is accepted, the location link shows a MaterialDialog and no
        // location is sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        app.isAgreePrivacy = true;
        // Both location permissions are granted, so the client can read the last known location
        // without asking.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.3);
        here.setLongitude(118.3);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider's last fix is set by hand, so the client's lookup returns these
        // coordinates at once.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        assertTrue(tap("提供我的位置"));
        // The reply is a JavaScript call with a quoted JSON argument; the pattern strips the call
        // around it.
        JSONObject place = new JSONObject(lastJs().replaceAll("^[^']*'|'\\)$", ""));
        assertEquals("32.3", place.getString("lat"));
        // lat and lon reach the page as strings.
        assertEquals("118.3", place.getString("lon"));
    }

    @Test
    public void shareLinkRightAfterTheStartSharesThePageAndTellsItTheResult() {
        // Removing the cached config and launching HomeActivity makes the app fetch its config
        // again; the share is then tapped as soon as that config has arrived.
        CacheManager.getInstance(app).remove("cache_config");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Backend.await(() -> app.configresponse.theme != null);
        assertTrue(tap("分享"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first entry of the share list.
        dialog.getListView().performItemClick(null, 0, 0);
        // Runs the main-thread work the share posted, so its result and the page notification
        // happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The page title is what gets shared.
        assertEquals("市民服务中心", wechat.getLastShare().get("title"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After a success the page is told through xkyShareNotify with status 1.
        assertTrue(lastJs(), lastJs().startsWith("javascript: xkyShareNotify('{\"status\":1"));
    }

    @Test
    public void inviteLinksStoreShareAndActivateTheCode() throws Exception {
        CacheManager cache = CacheManager.getInstance(app);
        // The invite screen reads the user from the cached login.
        cache.put("login", "{\"uid\":1,\"nickName\":\"城事读者\"}");
        open(HomeInviteCodeWebViewActivity.class, server.baseUrl() + "h5/invite?uid=1");
        assertTrue(tap("保存邀请码"));
        // Saving the invite code writes it into the cached login JSON as inviteCode.
        assertEquals("CZ0001", new JSONObject(cache.getString("login")).getString("inviteCode"));
        assertTrue(tap("激活邀请"));
        List<JSONObject> events = SensorsDataAPI.sharedInstance().getQueuedEvents();
        JSONObject last = events.get(events.size() - 1);
        assertEquals("activateInvite", last.getString("event"));
        // Activation queues an analytics event whose uid property is the string "1".
        assertEquals("1", last.getJSONObject("properties").getString("uid"));
        assertTrue(tap("分享邀请码"));
        // Sharing the invite code opens the share choice dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}

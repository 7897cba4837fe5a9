/*
 * Opens the web page screen on a backend URL and calls the JavaScript interfaces it registers on
 * its web view directly, then checks what each one changes on the screen or loads back into the
 * page. It also covers the static appendQueryParams, which rewrites page URLs from the cached
 * login, the device and the app's theme fields. A mall fragment is checked too, whose browser
 * follows the fragment's lifecycle.
 */
package com.belvaren.czzx.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.cache.CacheManager;
import server.BackendServer;
import support.Backend;

/** The JS bridge that the web page screens attach, and the mall fragment. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsBridgeTest {
    private BackendServer server;
    private ReaderApplication app;
    private HomeServiceWebViewActivity screen;

    @Before
    public void setUp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.isAgreePrivacy = true;
        org.robolectric.util.ReflectionHelpers.setStaticField(click.ClickGuard.class, "lastClick", 0L);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        // The url extra is the page the screen loads; setup runs create, start and resume, so the
        // web view and its interfaces exist before any test.
        screen = Robolectric.buildActivity(HomeServiceWebViewActivity.class,
                new Intent().putExtra("url", server.baseUrl() + "h5/service?id=1")).setup().get();
    }

    private Object bridge(String name) {
        // The shadow web view keeps every object added with addJavascriptInterface under its
        // JavaScript name.
        return shadowOf(screen.webView).getJavascriptInterface(name);
    }

    @Test
    public void uploadOpensThePickerOnceTheMediaPermissionsAreGranted() {
        ((WebViewJsBridge.UploadBridge) bridge("thrid_link_app")).uploadFile("video");
        assertEquals("video", screen.acceptTypeT);
        ShadowActivity shadow = shadowOf(screen);
        // With neither permission granted yet, the upload first asks for them, and Robolectric
        // records that request as a started intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // The result is fed with request code 2 and both permissions granted, which is what makes
        // the screen go on to the picker.
        screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult video = shadow.getNextStartedActivityForResult();
        assertEquals(909, video.requestCode);
        assertEquals("video/*", video.intent.getType());

        // Once the application holds both permissions, the camera upload skips the request and
        // goes straight to image capture under code 188.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // idleFor moves the clock on a second and runs the main-thread work due by then, before
        // the second bridge call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((WebViewJsBridge.UploadBridge) bridge("thrid_link_app")).uploadFile("camera");
        ShadowActivity.IntentForResult photo = shadow.getNextStartedActivityForResult();
        assertEquals(188, photo.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
    }

    @Test
    public void voteBridgeHandsOverShareInfoAndAnswersWithTheAppInfo() {
        WebViewJsBridge.VoteBridge vote = (WebViewJsBridge.VoteBridge) bridge("xkyVote");
        vote.deliveryVoteOptionShareInfo("{\"title\":\"投票\"}");
        assertEquals("{\"title\":\"投票\"}", screen.voteShareInfo);
        vote.xkyGetAppInfo();
        String js = shadowOf(screen.webView).getLastLoadedUrl();
        // The answer goes back to the page as a javascript: URL that calls getAppInfoCallback with
        // a JSON object.
        assertTrue(js, js.startsWith("javascript: getAppInfoCallback({\"system\":\"Android\""));
        assertTrue(js, js.contains("\"sid\":\"zscz\""));
    }

    @Test
    public void pageUrlsGetTheUserDeviceAndTheme() {
        app.themeColor = "#D32F2F";
        app.themeGray = 0;
        app.isDarkMode = false;
        CacheManager.getInstance(app).put("login", "{\"uid\":7}");
        // Trace: uid=0 becomes uid=7 from the cached login, then the device id, the theme colour
        // without its leading #, themeGray 0 and themeDark 0 for isDarkMode false are appended in
        // that order.
        String url = WebViewJsBridge.appendQueryParams("http://h5.example/page?uid=0");
        // The device id part is matched as any run of word characters, not as a fixed value.
        assertTrue(url, url.matches("http://h5\\.example/page\\?uid=7&xky_deviceid=\\w+&themeColor=D32F2F&themeGray=0&themeDark=0"));
        // A URL with the wzrb path and no query comes back unchanged.
        assertEquals("http://h5.example/wzrb", WebViewJsBridge.appendQueryParams("http://h5.example/wzrb"));
    }

    @Test
    public void mallFragmentRunsItsBrowserWithTheScreen() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        YouzanMallFragment mall = new YouzanMallFragment();
        Bundle args = new Bundle();
        args.putString("url", server.baseUrl() + "h5/service?id=2");
        mall.setArguments(args);
        // commitNow attaches the fragment at once, so its view and browser exist on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
        YouzanBrowser browser = mall.getBrowser();
        assertEquals(server.baseUrl() + "h5/service?id=2", shadowOf(browser).getLastLoadedUrl());
        mall.onPause();
        assertTrue(shadowOf(browser).wasOnPauseCalled());
        mall.onResume();
        assertTrue(shadowOf(browser).wasOnResumeCalled());
        // After onDestroyView the fragment no longer hands out a browser, yet onDestroy still
        // destroys the one it had created.
        mall.onDestroyView();
        assertNull(mall.getBrowser());
        mall.onDestroy();
        assertTrue(shadowOf(browser).wasDestroyCalled());
    }
}

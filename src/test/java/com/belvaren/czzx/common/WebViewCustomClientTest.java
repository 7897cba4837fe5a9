/*
 * Tests the system WebView client that NewsWebViewFragment attaches. The fragment is hosted in a
 * bare AppCompatActivity and loads a backend page. Pages.links maps each link text on that page to
 * its URL, and tap hands that URL straight to the client's shouldOverrideUrlLoading, as the web
 * view would. A true result means the client handled the link itself; false leaves it to the web
 * view.
 */
package com.belvaren.czzx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.home.ui.newsFragments.NewsWebViewFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.BackendServer;
import support.Backend;
import support.Pages;

/** The system web view's client, as the news web page attaches it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCustomClientTest {
    private BackendServer server;
    private AppCompatActivity host;
    private NewsWebViewFragment page;
    private Map<String, String> links;

    @Before
    public void setUp() {
        server = Backend.start();
        ((ReaderApplication) RuntimeEnvironment.getApplication()).isAgreePrivacy = true;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        String url = server.baseUrl() + "h5/service?id=2";
        // setup() takes the host through its lifecycle so it can hold a fragment and start
        // activities.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page = new NewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", "图书馆");
        args.putString("content", "借阅与讲座");
        // The fragment reads its page URL, title and summary from these arguments.
        page.setArguments(args);
        // commitNow attaches the fragment at once, so page.webView exists before the links are
        // tapped.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The links come from the same page the fragment loads, so every text tapped below is one
        // the page really holds.
        links = Pages.links(url);
    }

    /**
     * A text that is not on the page gives a null URL to the client.
     */
    private boolean tap(String text) {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(page.webView, links.get(text));
    }

    @Test
    public void linksOfTheNewsPage() throws Exception {
        // The fragment loads the URL it was given.
        assertEquals(server.baseUrl() + "h5/service?id=2", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(tap("拨打电话"));
        // A tel: link is handled by starting an activity with the same number.
        assertEquals("tel:05507654321", shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue(tap("高德地图"));
        // No map app is installed, so the map link falls back to asking the page for its own
        // location through JavaScript.
        assertEquals("javascript: startH5Location()", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(tap("积分规则"));
        Intent rules = shadowOf(host).getNextStartedActivity();
        // The rules URL is built on ApiConfig's base, which has no trailing slash.
        assertEquals(ApiConfigTestUrl.base(server) + "/uc/ruleDefine?sc=zscz", rules.getStringExtra("url"));
        // An ordinary link is not handled, so the web view goes on and loads it.
        assertFalse(tap("市民服务中心"));

        page.webView.loadUrl(server.baseUrl() + "h5/service?id=2"); // the shadow takes the javascript: above for the page's URL
        assertTrue(tap("登录服务"));
        // The sign arrives asynchronously as a JavaScript call getAccountTokenSign('{...}').
        Backend.await(() -> shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript: getAccountTokenSign("));
        // The pattern drops everything up to the first quote and the closing "')", leaving the
        // JSON; for "javascript: getAccountTokenSign('{\"token\":\"t\"}')" it leaves
        // {"token":"t"}.
        JSONObject sign = new JSONObject(shadowOf(page.webView).getLastLoadedUrl().replaceAll("^[^']*'|'\\)$", ""));
        // The token handed to the page must be one the backend issued.
        assertTrue(server.state().tokens.containsKey(sign.getString("token")));
        page.webView.loadUrl("https://news.other.org/a");
        // On a page from another host the link is still handled, but nothing is loaded into the
        // page.
        assertTrue(tap("登录服务"));
        assertEquals("https://news.other.org/a", shadowOf(page.webView).getLastLoadedUrl());

        assertTrue(tap("分享"));
        // The share link opens a list dialog with seven choices.
        assertEquals(7, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    /** ApiConfig's base: the backend's, without the trailing slash. */
    static class ApiConfigTestUrl {
        static String base(BackendServer s) {
            return s.baseUrl().substring(0, s.baseUrl().length() - 1);
        }
    }
}

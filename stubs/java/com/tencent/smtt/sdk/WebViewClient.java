// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.sdk;

/**
 * The X5 web view's client; WebView.setWebViewClient hands the system view's events on to it.
 */
public class WebViewClient {
    public void onPageFinished(WebView view, String url) {
    }
}

// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.sdk;

/**
 * The X5 browser-chrome callbacks: the system ones, handed on with the X5 web view.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * Only progress is bridged; X5 has many such overloads.
     */
    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }
}

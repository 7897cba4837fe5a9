// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The X5 web view: the system web view under the X5 name.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Sets the X5 client: the system view's page events and link loads are handed on to it.
     */
    public void setWebViewClient(final WebViewClient client) {
        // Only these five callbacks reach the X5 client; the others keep the system defaults.
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                // Both X5 objects here are empty, unlike the X5 SDK's, which carry the request URL
                // and error details.
                client.onReceivedError(WebView.this, new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                }, new com.tencent.smtt.export.external.interfaces.WebResourceError() {
                });
            }
        });
    }
}

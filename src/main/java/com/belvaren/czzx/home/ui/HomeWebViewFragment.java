/*
 * Builds a web tab in which the inflated layout is itself the X5 WebView. It gets JavaScript, the
 * app's user agent, a WebViewCustomClientX5 client and the WebViewJsBridge interfaces before the
 * url argument is loaded with synced cookies and a referer header.
 */
package com.belvaren.czzx.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvaren.czzx.R;
import com.belvaren.czzx.common.WebViewCustomClientX5;
import com.belvaren.czzx.common.WebViewUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * A home tab that is a web page (argument: url), with the app's client and JS bridge.
 */
public class HomeWebViewFragment extends Fragment {
    /** What the page's last upload asked to pick (the JS bridge sets it). */
    public String acceptType;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.activity_web_page, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(WebViewUtils.getUserAgent());
        webView.setWebViewClient(new WebViewCustomClientX5(getContext(), getActivity()) {
        });
        new WebViewJsBridge(getActivity(), this, webView, null).addJavascriptInterfaces(null);
        // requireArguments throws when the fragment was created without arguments.
        String url = requireArguments().getString("url");
        // Cookies are synced before loadUrl, so the first request already carries them.
        WebViewUtils.syncWebViewCookies(url, webView, null);
        webView.loadUrl(url, WebViewUtils.buildRefererHeader(url));
        return webView;
    }
}

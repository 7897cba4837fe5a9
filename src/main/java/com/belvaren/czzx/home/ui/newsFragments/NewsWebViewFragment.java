/*
 * Builds the fragment's whole view as one system WebView. JavaScript is on, it uses the app's user
 * agent, its client carries the item's share fields, and the JS bridge is attached. It then copies
 * the cookies for the url and loads the page with a referer header.
 */
package com.belvaren.czzx.home.ui.newsFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.belvaren.czzx.R;
import com.belvaren.czzx.common.WebViewCustomClient;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.home.ui.WebViewJsBridge;

/**
 * A news item that is a web page, in the system web view (arguments: url, and the item's share
 * fields shareId, title, content, imageUrl), with the app's client and JS bridge.
 */
public class NewsWebViewFragment extends Fragment {
    /** What the page's last upload asked to pick (the JS bridge sets it). */
    public String acceptType;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String url = args.getString("url");
        webView = (WebView) inflater.inflate(R.layout.fragment_news_web, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(WebViewUtils.getUserAgent());
        // shareId defaults to "0" when absent, and the empty anonymous subclass changes nothing in
        // the client.
        webView.setWebViewClient(new WebViewCustomClient(args.getString("shareId", "0"), null, args.getString("imageUrl"), url,
                args.getString("title"), args.getString("content"), getContext(), getActivity()) {
        });
        // The bridge gets this fragment, so the page's upload request can set acceptType here.
        new WebViewJsBridge(getActivity(), this, null, webView).addJavascriptInterfaces(null);
        // Cookies are synced before loadUrl, so the first request already carries them.
        WebViewUtils.syncWebViewCookies(url, null, webView);
        webView.loadUrl(url, WebViewUtils.buildRefererHeader(url));
        return webView;
    }
}

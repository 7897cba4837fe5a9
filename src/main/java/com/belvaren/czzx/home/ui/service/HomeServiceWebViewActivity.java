/*
 * Shows one page in the X5 web view. The url extra is mapped through RetrofitClient.toBackend,
 * cookies are synced, and the page loads with a referer header. The JS bridge writes acceptTypeT
 * and voteShareInfo into this activity. When the picker returns a single item under request code
 * 188 or 909, its sandbox copy is uploaded with acceptTypeT, and the uploaded URL is handed to the
 * page's uploadFileCallback. Subclasses get this whole flow through the extras alone.
 */
package com.belvaren.czzx.home.ui.service;

import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.WebViewCustomClientX5;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.home.ui.WebViewJsBridge;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.List;

import app.media.MediaUploader;
import network.RetrofitClient;

/**
 * A web page in the app (extras: url, and columnName or title as its title; a placeholder host's
 * page comes from the backend). Its links go through the app's client, and its scripts reach the
 * app through the JS bridge: a picture or video that the page's upload picked goes to the backend
 * and the page's uploadFileCallback(type, url) gets it.
 */
public class HomeServiceWebViewActivity extends BaseActivity {
    /** What the page's last upload asked to pick (the JS bridge sets it). */
    public String acceptTypeT;
    /** The share info that the page's last vote option handed over. */
    public String voteShareInfo;
    public WebView webView;
    private String url, title;

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = RetrofitClient.toBackend(extras.getString("url"));
        // columnName wins and title is only the fallback; with neither, no title is set.
        title = extras.getString("columnName", extras.getString("title"));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web_page;
    }

    @Override
    protected void initView() {
        if (title != null) {
            setTitle(title);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(WebViewUtils.getUserAgent());
        webView.setWebViewClient(new WebViewCustomClientX5(this, this) {
        });
        // The lambda is how the bridge hands a vote option's share info back to this activity.
        new WebViewJsBridge(this, null, webView, null).addJavascriptInterfaces(info -> voteShareInfo = info);
    }

    @Override
    protected void initData() {
        WebViewUtils.syncWebViewCookies(url, webView, null);
        webView.loadUrl(url, WebViewUtils.buildRefererHeader(url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 909 marks a video pick and 188 a picture pick, as the media type passed to the upload
        // shows; any other code, a cancel or missing data is ignored.
        if ((requestCode == 188 || requestCode == 909) && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> picked = PictureSelector.obtainSelectorList(data);
            // Exactly one item is uploaded; an empty or multiple selection does nothing.
            if (picked.size() == 1) {
                MediaUploader.getInstance().uploadFile(this, picked.get(0).getSandboxPath(), acceptTypeT, requestCode == 909 ? "video" : "pic",
                        (context, type, original, uploaded, extra) -> webView.loadUrl("javascript: uploadFileCallback(" + JSONObject.quote(type)
                                + ", " + JSONObject.quote(uploaded) + ")", WebViewUtils.buildRefererHeader(webView.getUrl())));
            }
        }
    }
}

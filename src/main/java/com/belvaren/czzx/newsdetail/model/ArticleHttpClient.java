/*
 * A shared instance builds GET calls through the app's ApiService. Each call passes the value
 * requestDigest gives for the URL, the URL itself and the web view's user agent.
 */
package com.belvaren.czzx.newsdetail.model;

import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;

import network.ApiService;
import network.RetrofitClient;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The plain GETs of article texts and files (no token, no sign).
 */
class ArticleHttpClient {
    private static final ArticleHttpClient instance = new ArticleHttpClient();

    static ArticleHttpClient getInstance() {
        return instance;
    }

    /** The text at the URL. */
    Call<String> getArticle(String url) {
        // Only creates the call; nothing is sent until the caller executes or enqueues it.
        return RetrofitClient.create(ApiService.class).getByUrl(StringUtils.requestDigest(url, null), url, WebViewUtils.buildUserAgent());
    }

    /** The file at the URL, as a stream. */
    Call<ResponseBody> get(String url) {
        return RetrofitClient.create(ApiService.class).getFile(StringUtils.requestDigest(url, null), url, WebViewUtils.buildUserAgent());
    }
}

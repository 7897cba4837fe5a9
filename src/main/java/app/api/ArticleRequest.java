/*
 * ResultCallback that requestArticles passes to fetchAppToken: its onSuccess receives the token,
 * signs the articles query with it, builds the URL and enqueues a signed GET whose answer
 * ArticleCallback handles. The fields keep every original argument so ArticleCallback can reissue
 * the same request after a token error. The enqueued Call goes into the array requestArticles
 * returned and into callCache under the built URL.
 */
package app.api;

import android.app.Activity;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.presenter.SignUtil;

import callback.ResultCallback;

import logging.Logger;

import network.ApiService;
import network.RetrofitClient;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import retrofit2.Call;

/**
 * Token step of requestArticles. lastRecId and type are passed on to
 * buildArticlesUrl.
 */
class ArticleRequest implements ResultCallback {
    final ApiClient apiClient;
    final String columnId;
    final int page;
    final int pageSize;
    final int lastRecId;
    final int type;
    final ResultCallback callback;
    final Activity activity;
    final Call[] calls;

    ArticleRequest(ApiClient apiClient, String columnId, int page, int pageSize, int lastRecId, int type, ResultCallback callback, Activity activity, Call[] calls) {
        this.apiClient = apiClient;
        this.columnId = columnId;
        this.page = page;
        this.pageSize = pageSize;
        this.lastRecId = lastRecId;
        this.type = type;
        this.callback = callback;
        this.activity = activity;
        this.calls = calls;
    }

    /**
     * Empty, so a failed token fetch reaches neither the caller's callback nor any log.
     */
    public void notifyFailure(String msg) {
    }

    public void sendRequest(String token) {
        HashMap common = CommonParams.getCommonParams();
        try {
            String nonce = (String) common.get("nonce");
            String deviceId = (String) common.get("deviceID");
            String resVersion = (String) common.get("resVersion");
            // The key comes from the token and the fixed articles path; the payload joins tenant,
            // nonce, timeStamp, version, appVersion, resVersion, columnId, page, pageSize,
            // deviceId and source with no separators, so the ints appear as decimal text, e.g.
            // page 2 and pageSize 20 put "220" in the middle.
            String sign = SignUtil.sign(StringUtils.signKey(token, "/api/getArticlesDy"), (String) common.get("tenant") + nonce + (String) common.get("timeStamp") + (String) common.get("version") + (String) common.get("appVersion") + resVersion + columnId + page + pageSize + deviceId + (String) common.get("source"));
            String url = CommonParams.buildArticlesUrl(lastRecId, type, (String) common.get("sid"), columnId, page, pageSize, deviceId, (String) common.get("uid"), (String) common.get("source"), sign);
            Logger.debug("simpleGetRequest urlParams ", url);
            // The caller's onStart runs here, after the token step; fetchAppToken only called this
            // object's own empty onStart.
            if (callback != null) {
                callback.onStart();
            }
            if (apiClient.apiService == null) {
                apiClient.apiService = RetrofitClient.create(ApiService.class);
            }
            // The digested URL and the raw URL fill getSigned's first two slots, as in the other
            // signed GETs.
            String requestUrl = StringUtils.requestDigest(url, null);
            Call call = apiClient.apiService.getSigned(requestUrl, url, (String) common.get("tenant"), token, (String) common.get("timeStamp"), nonce, (String) common.get("version"), (String) common.get("UserAgent"));
            call.enqueue(new ArticleCallback(this, nonce, deviceId));
            apiClient.callCache.put(url, call);
            calls[0] = call;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Object data) {
        notifyFailure(((String) data));
    }

    @Override
    public void onSuccess(Object data) {
        sendRequest(((String) data));
    }
}

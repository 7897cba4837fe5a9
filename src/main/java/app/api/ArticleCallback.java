/*
 * Retrofit callback for the articles request made by ArticleRequest: it decrypts the body with the
 * nonce and deviceID used when signing, then decides between success, a tenant-expired dialog, a
 * token retry and failure. A JSON object without both success and msg counts as data and resets
 * retryCount; any object carrying both keys that is not handled as tenant expiry or a retryable
 * token error is reported as a failure. Every failure reaches the caller as an empty message,
 * except a missing body, which gives "no return value : ".
 */
package app.api;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.cache.CacheManager;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ArticleCallback implements Callback {
    final ArticleRequest request;
    final String nonce;
    final String deviceId;

    ArticleCallback(ArticleRequest request, String nonce, String deviceId) {
        this.request = request;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    /**
     * Shared failure exit; onResponse calls it with null arguments, which it ignores.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        if (request.callback != null) {
            request.callback.onFailure("");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response == null || !response.isSuccessful()) {
            onFailure(null, null);
        } else if (response.body() == null || response.body().toString() == null) {
            if (request.callback != null) {
                request.callback.onFailure("no return value : ");
            }
        } else {
            String raw = response.body().toString();
            if (StringUtils.isEmpty(raw)) {
                onFailure(null, null);
                return;
            }
            // Decryption needs the nonce and deviceID captured when the request was signed, not
            // current values.
            String decrypted = StringUtils.decryptResponse(nonce, deviceId, raw);
            try {
                JSONObject json = new JSONObject(decrypted);
                if (!json.has("success") || !json.has("msg")) {
                    request.apiClient.retryCount = 0;
                    if (request.callback != null) {
                        request.callback.onSuccess(decrypted);
                    }
                } else if (!json.optBoolean("success")) {
                    String msg = json.optString("msg");
                    // In this branch the activity shows its dialog with code "404" and the
                    // caller's callback gets no call; without a BaseActivity the message falls
                    // through to the token-error check.
                    if ("租户已到期".equals(msg) && request.activity != null && request.activity instanceof BaseActivity) {
                        ((BaseActivity) request.activity).showTenantExpireDialog("404");
                    } else if (CommonParams.isTokenError(msg)) {
                        // Clearing the token first makes the reissued requestArticles fetch a new
                        // one instead of reusing the rejected one.
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        ApiClient apiClient = request.apiClient;
                        // Reissues the whole request, including a new token fetch, while the
                        // shared counter is below 3. Past that, the caller gets the failure.
                        if (apiClient.retryCount < 3) {
                            apiClient.requestArticles(request.activity, request.lastRecId, request.type, request.columnId, request.page, request.pageSize, request.callback);
                            // retryCount rises after the reissue call returns; starting at 0,
                            // three token errors in a row reissue three times, and the fourth
                            // reports failure.
                            apiClient.retryCount++;
                        } else {
                            onFailure(null, null);
                        }
                    } else {
                        onFailure(null, null);
                    }
                } else {
                    // A JSON object whose success is true also ends here, as a failure.
                    onFailure(null, null);
                }
            } catch (Exception e) {
                Logger.debug("JSON", "JSON:" + e.getMessage());
                onFailure(null, null);
            }
        }
    }
}

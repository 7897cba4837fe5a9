/*
 * Retrofit callback for the columns request made by ColumnRequest: it decrypts the body with the
 * nonce and deviceID captured at signing time, then passes data on, retries after a token error,
 * or fails. A JSON object missing success or msg is data and resets retryCount; one with both keys
 * is a failure unless it is a token error while retryCount is below 3. Decryption sits inside the
 * try, so a decryption exception is reported as an ordinary failure.
 */
package app.api;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.cache.CacheManager;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ColumnCallback implements Callback {
    final ColumnRequest request;
    final String nonce;
    final String deviceId;

    ColumnCallback(ColumnRequest request, String nonce, String deviceId) {
        this.request = request;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }

    /**
     * Every failure exit gives the caller an empty message; onResponse calls it with null
     * arguments.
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
            try {
                String decrypted = StringUtils.decryptResponse(nonce, deviceId, raw);
                JSONObject json = new JSONObject(decrypted);
                if (!json.has("success") || !json.has("msg")) {
                    request.apiClient.retryCount = 0;
                    if (request.callback != null) {
                        request.callback.onSuccess(decrypted);
                    }
                } else if (json.optBoolean("success")) {
                    onFailure(null, null);
                } else if (CommonParams.isTokenError(json.optString("msg"))) {
                    // Clears the cached token so the reissued request fetches a fresh one, while the
                    // shared counter is below 3; past that, the caller gets the failure.
                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                    if (request.apiClient.retryCount < 3) {
                        // Reissues with the same columnId, filter and callback, and the token
                        // removal above makes it fetch a new token; retryCount rises afterwards,
                        // so counts 0, 1 and 2 allow a reissue and 3 fails.
                        request.apiClient.requestColumns(request.columnId, request.filter, request.callback);
                        request.apiClient.retryCount++;
                    } else {
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
            } catch (Exception e) {
                Logger.debug("JSON", "JSON:" + e.getMessage());
                onFailure(null, null);
            }
        }
    }
}

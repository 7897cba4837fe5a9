/*
 * ResultCallback that SignedRequest hands to postSigned: it receives the raw body text, decrypts
 * it with the nonce and deviceID used for signing, and turns the JSON into the caller's success or
 * failure. Only an object whose success is true is passed on as data; a token error while
 * retryCount is below 3 clears the token and repeats requestWithSign instead. For a url containing
 * "userSportRouterPoint", failures carry the whole decrypted text rather than msg.
 */
package app.api;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.cache.CacheManager;

import callback.ResultCallback;

import logging.Logger;

import org.json.JSONObject;

class SignedCallback implements ResultCallback {
    final SignedRequest request;
    final String nonce;
    final String deviceId;

    SignedCallback(SignedRequest request, String nonce, String deviceId) {
        this.request = request;
        this.nonce = nonce;
        this.deviceId = deviceId;
    }
    /**
     * Passes the message on unchanged, so status strings from postSigned, such as "401", reach the
     * caller.
     */
    public void notifyFailure(String msg) {
        if (request.callback != null) {
            request.callback.onFailure(msg);
        }
    }

    public void handleResponse(String raw) {
        // An empty body is a failure with an empty message.
        if (!StringUtils.isEmpty(raw)) {
            try {
                String decrypted = StringUtils.decryptResponse(nonce, deviceId, raw);
                JSONObject json = new JSONObject(decrypted);
                // msg defaults to "" when absent.
                String msg = json.optString("msg", "");
                if (json.has("success")) {
                    if (!json.optBoolean("success")) {
                        if (CommonParams.isTokenError(msg)) {
                            ApiClient apiClient = request.apiClient;
                            if (apiClient.retryCount < 3) {
                                // Counted after the resend, since requestWithSign starts the
                                // counter at 0 again.
                                int retries = apiClient.retryCount + 1;
                                CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                // Arguments go back in requestWithSign's order: the stored url
                                // first, then path, params and extra. params already holds sid,
                                // deviceID, source and sign from the previous attempt, which
                                // SignedRequest overwrites.
                                request.apiClient.requestWithSign(request.url, request.path, request.params, request.extra, request.callback);
                                apiClient.retryCount = retries;
                                return;
                            }
                        }
                        if (request.url.contains("userSportRouterPoint")) {
                            notifyFailure(decrypted);
                        } else {
                            notifyFailure(msg);
                        }
                        return;
                    }
                    if (request.callback != null) {
                        request.callback.onSuccess(decrypted);
                    }
                    return;
                }
                // An answer without a success key is treated as a failure.
                if (request.url.contains("userSportRouterPoint")) {
                    notifyFailure(decrypted);
                    return;
                } else {
                    notifyFailure(msg);
                    return;
                }
            } catch (Exception e) {
                Logger.debug("JSON", "JSON:" + e.getMessage());
                // JSON or decryption errors pass the exception message to the caller.
                notifyFailure(e.getMessage());
            }
        } else {
            notifyFailure("");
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
        handleResponse(((String) data));
    }
}

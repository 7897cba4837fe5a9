/*
 * Retrofit callback for TokenRequest's signed GET: it decrypts the body with the nonce and
 * deviceID used for signing and passes data or failure to the caller. A JSON array answer, or an
 * object without both success and msg, is data; success false is a failure unless it is a token
 * error while retryCount is below 3, which clears the token and repeats requestSigned. For
 * getUserBaseInfoDy, a successful answer also sets ReaderApplication's deviceIDSource from the
 * request's nonce and deviceID.
 */
package app.api;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.util.HashMap;

import app.cache.CacheManager;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TokenCallback implements Callback {
    final TokenRequest request;
    final String nonce;
    final String deviceId;
    /**
     * The common-parameter map used to sign the request, kept for the getUserBaseInfoDy branch.
     */
    final HashMap params;

    TokenCallback(TokenRequest request, String nonce, String deviceId, HashMap params) {
        this.request = request;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.params = params;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (request.callback != null) {
            request.callback.onFailure("");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Non-2xx answers and null responses report an empty message.
        if (response == null || !response.isSuccessful()) {
            if (request.callback != null) {
                request.callback.onFailure("");
            }
        } else if (response.body() == null || response.body().toString() == null) {
            if (request.callback != null) {
                request.callback.onFailure("no return value : ");
            }
        } else {
            String raw = response.body().toString();
            if (StringUtils.isEmpty(raw)) {
                if (request.callback != null) {
                    request.callback.onFailure("");
                }
            } else {
                try {
                    String decrypted = StringUtils.decryptResponse(nonce, deviceId, raw);
                    // Decrypted text starting with "[{" is taken as a JSON array and passed on
                    // without parsing, since JSONObject would reject it.
                    if (!StringUtils.isEmpty(decrypted) && decrypted.startsWith("[{")) {
                        if (request.callback != null) {
                            request.callback.onSuccess(decrypted);
                        }
                        return;
                    }
                    JSONObject json = new JSONObject(decrypted);
                    // Unlike ArticleCallback and ColumnCallback, this path leaves retryCount
                    // unchanged.
                    if (!json.has("success") || !json.has("msg")) {
                        if (request.callback != null) {
                            request.callback.onSuccess(decrypted);
                        }
                    } else if (!json.optBoolean("success")) {
                        String msg = json.optString("msg");
                        if (CommonParams.isTokenError(msg)) {
                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                            ApiClient apiClient = request.apiClient;
                            if (apiClient.retryCount < 3) {
                                // Repeats requestSigned with the same path, url, extra and
                                // callback, and the token removal above makes it fetch a new one;
                                // the count rises after the call, so counts 0, 1 and 2 allow a
                                // repeat and 3 reports msg.
                                apiClient.requestSigned(request.path, request.url, request.extra, request.callback);
                                apiClient.retryCount++;
                                return;
                            } else if (request.callback != null) {
                                // A null or empty msg becomes "".
                                request.callback.onFailure(StringUtils.isEmpty(msg) ? "" : msg);
                            }
                        } else if (request.callback != null) {
                            request.callback.onFailure(StringUtils.isEmpty(msg) ? "" : msg);
                        }
                    } else if (request.url.contains("getUserBaseInfoDy")) {
                        try {
                            ReaderApplication reader = ReaderApplication.getInstace();
                            // Built from a fixed prefix plus the nonce and deviceID of the map
                            // used to sign this request, not of a later one.
                            reader.deviceIDSource = "<DEVICE_ID_SALT>" + ((String) params.get("nonce")) + ((String) params.get("deviceID"));
                            JSONObject jsonObject = new JSONObject(decrypted);
                            boolean success = jsonObject.optBoolean("success", true);
                            if (!success) {
                                String msg = jsonObject.optString("msg");
                                if (request.callback != null) {
                                    request.callback.onFailure(StringUtils.isEmpty(msg) ? "" : msg);
                                    return;
                                }
                                return;
                            }
                            if (request.callback != null) {
                                request.callback.onSuccess(decrypted);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (request.callback != null) {
                                request.callback.onFailure("");
                            }
                        }
                    } else if (request.callback != null) {
                        // Every other successful answer passes the decrypted text on.
                        request.callback.onSuccess(decrypted);
                    }
                } catch (Exception e) {
                    // JSON or decryption errors give an empty message.
                    Logger.debug("JSON", "JSON:" + e.getMessage());
                    if (request.callback != null) {
                        request.callback.onFailure("");
                    }
                }
            }
        }
    }
}

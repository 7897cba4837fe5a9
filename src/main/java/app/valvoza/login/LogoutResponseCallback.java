/*
 * Reads the encrypted valvoza logout reply. The cached valvoza login is removed as soon as a
 * non-blank reply arrives, so the local login is gone whatever the server answers. On success the
 * parsed bean goes to the caller. On a token error the app token is cleared and the logout is sent
 * again. Other rejections and parse errors reach the caller as onFailure(null).
 */
package app.valvoza.login;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.home.ui.ValvoZaLoginBean;
import com.belvaren.czzx.util.StringUtils;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;

import org.json.JSONObject;

class LogoutResponseCallback implements ResultCallback {
    final LogoutRequest request;
    final String nonce;
    final String deviceID;

    LogoutResponseCallback(LogoutRequest request, String nonce, String deviceID) {
        this.request = request;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Object message) {
        notifyFailure((String) message);
    }

    @Override
    public void onSuccess(Object object) {
        handleResponse((String) object);
    }

    void notifyFailure(String message) {
        if (request.callback != null) {
            request.callback.onFailure(null);
        }
    }

    void handleResponse(String response) {
        // A blank reply returns early and leaves the cached login in place.
        if (StringUtils.isBlank(response)) {
            return;
        }
        try {
            // Removed inside the try and before decryption, so even a reply that fails to decrypt
            // clears the cached login.
            CacheManager.getInstance(ReaderApplication.applicationContext).remove(ValvozaLoginManager.CACHE_KEY);
            String strs = StringUtils.decryptResponse(nonce, deviceID, response);
            JSONObject jsonobj = new JSONObject(strs);
            String msg = jsonobj.optString("msg", "");
            // A reply without a success key is reported as a failure.
            if (jsonobj.has("success")) {
                if (!jsonobj.optBoolean("success")) {
                    // On an invalid token, the app token is cleared and the logout is sent again
                    // with the original uid, token and callback (the cached login is gone by now).
                    if (CommonParams.isTokenError(msg)) {
                        // 重新请求接口获取appToken
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        ApiClient.getInstance().fetchAppToken(new LogoutRequest(request.uid, request.token, request.callback));
                    } else if (request.callback != null) {
                        notifyFailure(msg);
                    }
                } else {
                    if (request.callback != null) {
                        // The reply is parsed with the login bean type and handed over. Unlike
                        // login, nothing is cached here.
                        ValvoZaLoginBean valvoZaLoginBean =
                                ValvoZaLoginBean.objectFromData(strs);
                        if (valvoZaLoginBean != null) {
                            request.callback.onSuccess(valvoZaLoginBean);
                        }
                    }
                }
            } else {
                if (request.callback != null) {
                    notifyFailure(msg);
                }
            }
        } catch (Exception e) {
            // Errors are logged; the caller gets onFailure(null), because notifyFailure ignores
            // the message.
            Logger.d("JSON", "JSON:" + e.getMessage());
            if (request.callback != null) {
                notifyFailure(e.getMessage());
            }
        }
    }
}

/*
 * Reads the encrypted valvoza login reply. On success the decrypted JSON is stored under the
 * manager's cache key with the bean's expires value, and the parsed bean goes to the caller. On a
 * token error both the cached login and the app token are cleared and login starts again. Other
 * rejections and parse errors reach the caller as onFailure(null).
 */
package app.valvoza.login;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.home.ui.ValvoZaLoginBean;
import com.belvaren.czzx.util.StringUtils;

import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;

import org.json.JSONObject;

class LoginResponseCallback implements ResultCallback {
    final LoginRequest request;
    final String nonce;
    final String deviceID;

    LoginResponseCallback(LoginRequest request, String nonce, String deviceID) {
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
        // A blank reply ends the flow without calling the caller's callback.
        if (StringUtils.isBlank(response)) {
            return;
        }
        try {
            String strs = StringUtils.decryptResponse(nonce, deviceID, response);
            JSONObject jsonobj = new JSONObject(strs);
            String msg = jsonobj.optString("msg", "");
            // A reply without a success key is treated as a rejection and reported through
            // notifyFailure.
            if (jsonobj.has("success")) {
                if (!jsonobj.optBoolean("success")) {
                    // The cached login has to be removed before retrying, because login() answers
                    // from the cache whenever an entry exists. Removing app_token makes the next
                    // fetchAppToken obtain a new token.
                    if (CommonParams.isTokenError(msg)) {
                        request.manager.cache.remove(ValvozaLoginManager.CACHE_KEY);
                        // 重新请求接口获取appToken
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");

                        // The same caller callback is passed again, so the caller only sees the
                        // outcome of the retried login.
                        request.manager.login(request.callback);
                    } else if (request.callback != null) {
                        notifyFailure(msg);
                    }
                } else {
                    if (request.callback != null) {
                        ValvoZaLoginBean valvoZaLoginBean =
                                ValvoZaLoginBean.objectFromData(strs);
                        if (valvoZaLoginBean != null) {
                            // The decrypted text itself is cached, and login() later parses it
                            // directly; its lifetime is the expires value from loginInfo.data.
                            request.manager.cache.put(ValvozaLoginManager.CACHE_KEY,
                                    strs,
                                    valvoZaLoginBean.loginInfo.data.expires);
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
            // Parse and decryption errors are logged; the caller still gets onFailure(null),
            // because notifyFailure drops the message.
            Logger.d("JSON", "JSON:" + e.getMessage());
            if (request.callback != null) {
                notifyFailure(e.getMessage());
            }
        }
    }
}

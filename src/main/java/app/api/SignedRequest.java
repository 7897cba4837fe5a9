/*
 * ResultCallback that requestWithSign passes to fetchAppToken: given the token, it signs the
 * request, adds the common parameters to the caller's params map, and posts it through postSigned,
 * with SignedCallback handling the answer. The fields keep the arguments for a retry: path feeds
 * the sign key, extra the payload, and url is the address posted to.
 */
package app.api;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.presenter.SignUtil;

import callback.ResultCallback;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class SignedRequest implements ResultCallback {
    final ApiClient apiClient;
    final String path;
    final String extra;
    final HashMap params;
    final String url;
    final ResultCallback callback;
    final retrofit2.Call[] calls;

    SignedRequest(ApiClient apiClient, String path, String extra, HashMap params, String url, ResultCallback callback, retrofit2.Call[] calls) {
        this.apiClient = apiClient;
        this.path = path;
        this.extra = extra;
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.calls = calls;
    }
    /**
     * Passes token-fetch failure messages to the caller unchanged.
     */
    public void notifyFailure(String msg) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }

    /**
     * result is the app token delivered by fetchAppToken.
     */
    public void handleResponse(String result) {
        HashMap common = CommonParams.getCommonParams();
        String nonce = (String) common.get("nonce");
        String deviceId = (String) common.get("deviceID");
        String resVersion = (String) common.get("resVersion");
        String sign = null;
        try {
            // Key from the token and path; the payload is tenant, nonce, timeStamp, version,
            // appVersion, resVersion, extra, deviceID and source joined without separators.
            String encoded = StringUtils.signKey(result, path);
            sign = SignUtil.sign(encoded, (String) common.get("tenant") + nonce + (String) common.get("timeStamp") + (String) common.get("version") + (String) common.get("appVersion") + resVersion + extra + (String) common.get("deviceID") + (String) common.get("source"));
        } catch (GeneralSecurityException e) {
            // On a signing failure sign stays null and the request is still posted with that null
            // sign.
            e.printStackTrace();
        }
        // The caller's params map is changed in place: sid, deviceID, source and sign are
        // overwritten on every attempt, and uid is filled from the common values only when empty.
        params.put("sid", (String) common.get("sid"));
        params.put("deviceID", (String) common.get("deviceID"));
        params.put("source", (String) common.get("source"));
        params.put("sign", sign);
        if (StringUtils.isEmpty((String) params.get("uid"))) {
            params.put("uid", (String) common.get("uid"));
        }
        // The token travels as postSigned's token argument. nonce and deviceId go to
        // SignedCallback to decrypt the answer. The call goes into requestWithSign's array.
        calls[0] = ApiClient.getInstance().postSigned(url, params, common, nonce, result, new SignedCallback(this, nonce, deviceId));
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

/*
 * ResultCallback that requestSigned passes to fetchAppToken: given the token, it signs the
 * request, appends deviceID, source and sign (plus sid and isSingleLogin for getUserBaseInfoDy) to
 * the url, and enqueues a signed GET answered by TokenCallback. Fields keep requestSigned's
 * arguments for TokenCallback's retry, and the Call goes into the returned array.
 */
package app.api;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.presenter.SignUtil;

import callback.ResultCallback;

import logging.Logger;

import network.ApiService;
import network.RetrofitClient;

import java.util.HashMap;

import retrofit2.Call;

class TokenRequest implements ResultCallback {
    final ApiClient apiClient;
    final String path;
    final String url;
    final String extra;
    final ResultCallback callback;
    final Call[] calls;

    TokenRequest(ApiClient apiClient, String path, String url, String extra, ResultCallback callback, Call[] calls) {
        this.apiClient = apiClient;
        this.path = path;
        this.url = url;
        this.extra = extra;
        this.callback = callback;
        this.calls = calls;
    }
    /**
     * The message is dropped, so the caller always gets an empty failure message.
     */
    public void notifyFailure(String msg) {
        if (callback != null) {
            callback.onFailure("");
        }
    }

    public void sendRequest(String token) {
        HashMap common = CommonParams.getCommonParams();
        try {
            String nonce = (String) common.get("nonce");
            String deviceId = (String) common.get("deviceID");
            String resVersion = (String) common.get("resVersion");
            String signPath = path;
            String sign;
            // The sign-key path always starts with a slash, e.g. "api/x" becomes "/api/x", so both
            // forms sign the same.
            if (!signPath.startsWith("/")) {
                signPath = "/" + signPath;
            }
            String requestUrl;
            if (url.contains("getUserBaseInfoDy")) {
                // The user-info payload adds the single-login flag, "1" or "0", between extra and
                // deviceID, and the same flag value is sent as isSingleLogin in the URL.
                sign = SignUtil.sign(StringUtils.signKey(token, signPath), (String) common.get("tenant") + nonce + (String) common.get("timeStamp") + (String) common.get("version") + (String) common.get("appVersion") + resVersion + extra + (ReaderApplication.getInstace().configBean.UserCenterSetting.isSingleLogin ? "1" : "0") + common.get("deviceID") + common.get("source"));
                // Pairs are appended after '&', so url must already contain its query start, as
                // the requestSigned overload with a params map produces.
                requestUrl = this.url + "&sid=" + ((String) common.get("sid")) + "&isSingleLogin=" + (ReaderApplication.getInstace().configBean.UserCenterSetting.isSingleLogin ? "1" : "0") + "&deviceID=" + (String) common.get("deviceID") + "&source=" + (String) common.get("source") + "&sign=" + sign;
            } else {
                // Payload for other paths: tenant, nonce, timeStamp, version, appVersion,
                // resVersion, extra, deviceID and source with no separators.
                String signPayload = ((String) common.get("tenant")) + nonce + ((String) common.get("timeStamp")) + ((String) common.get("version")) + ((String) common.get("appVersion")) + resVersion + extra + ((String) common.get("deviceID")) + ((String) common.get("source"));
                // Logs the payload, before signing, at error level.
                Logger.error("test55", "签名之前:" + signPayload);
                sign = StringUtils.signKey(token, signPath);
                sign = SignUtil.sign(sign, signPayload);
                requestUrl = this.url + "&deviceID=" + ((String) common.get("deviceID")) + "&source=" + ((String) common.get("source")) + "&sign=" + sign;
            }
            Logger.debug("simpleGetRequest urlParams ", requestUrl);
            if (callback != null) {
                callback.onStart();
            }
            if (apiClient.apiService == null) {
                apiClient.apiService = RetrofitClient.create(ApiService.class);
            }
            // The digest of the full URL fills getSigned's first slot and the URL itself the
            // second.
            String requestUrl2 = StringUtils.requestDigest(requestUrl, null);
            calls[0] = apiClient.apiService.getSigned(requestUrl2, requestUrl, (String) common.get("tenant"), token, (String) common.get("timeStamp"), nonce, (String) common.get("version"), (String) common.get("UserAgent"));
            // TokenCallback gets the nonce and deviceID to decrypt the answer, and the common map
            // for the getUserBaseInfoDy branch.
            calls[0].enqueue(new TokenCallback(this, nonce, deviceId, common));
        } catch (Exception e) {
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

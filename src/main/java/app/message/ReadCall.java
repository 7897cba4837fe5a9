/*
 * Marks a system message as read once an app token arrives. It signs a request with uid, key and
 * msgId, sends it and lets ReadResponse report to the caller's callback. A token-fetch failure
 * goes straight to that callback as an empty failure. The presenter, key, msgId and callback are
 * kept so ReadResponse can repeat the whole read after a token error.
 */
package app.message;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import callback.ResultCallback;
import network.ApiService;
import network.RetrofitClient;
import app.presenter.SignUtil;

class ReadCall implements ResultCallback<String> {


    /**
     * May be null; every use checks it first.
     */
    final ResultCallback callback;
    final String key;
    final String msgId;
    final MessagePresenter presenter;

    ReadCall( MessagePresenter presenter, String key, String msgId, ResultCallback callback) {

        this.callback = callback;
        this.presenter = presenter;
        this.key = key;
        this.msgId = msgId;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String arg) {
        requestRead(arg);
    }

    private void requestRead(final String token) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        try {
            String nonce = map.get("nonce");
            final String deviceID = map.get("deviceID");
            String appVersion = map.get("resVersion");
            String method = StringUtils.signKey(token,"/api/readAppSysMsg");
            // Carries uid together with the message values key and msgId. The local appVersion
            // holds the map's resVersion.
            String version = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") +appVersion + map.get("uid") + key + msgId + map.get("deviceID") + map.get("source");
            String sign = SignUtil.sign(method, version);

            ApiService apiService = RetrofitClient.create(ApiService.class);
            String str = CommonParams.readMsgParams(map.get("sid"), map.get("uid"), key, map.get("deviceID"), map.get("source"), msgId, sign);
            // The call is not stored on the presenter, so cancelRequests has no handle on it.
            apiService.getSigned(StringUtils.requestDigest(str, null), str, map.get("tenant"), token, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent")).enqueue(new ReadResponse( this, nonce, deviceID));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String result) {
        notifyEmpty(result);
    }

    /**
     * 通知外部传入的回调（不为null时）空结果
     *
     * @param msg
     */
    public void notifyEmpty(String msg) {
        // The msg argument is not passed on; the callback always receives an empty string.
        if (callback != null) {
            callback.onFailure("");
        }
    }
}

/*
 * Second step of ValvozaLoginManager.login. The app token fetch reports to this callback, and the
 * string it yields on success keys the signature and is passed to the signed valvoza login post.
 * LoginResponseCallback receives the reply. A token fetch failure reaches the caller's callback as
 * onFailure(null).
 */
package app.valvoza.login;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.api.ApiClient;
import callback.ResultCallback;
import app.presenter.SignUtil;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class LoginRequest implements ResultCallback {
    /**
     * Kept so the response handler can reach the manager's cache and restart login through it.
     */
    final ValvozaLoginManager manager;
    final ResultCallback callback;

    LoginRequest(ValvozaLoginManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Object message) {
        notifyFailure((String) message);
    }

    @Override
    public void onSuccess(Object url) {
        requestLogin((String) url);
    }

    /**
     * The message is not passed on; the caller's callback always gets onFailure(null).
     */
    void notifyFailure(String message) {
        if (callback != null) {
            callback.onFailure(null);
        }
    }

    void requestLogin(String baseUrl) {
        // nonce and deviceID from this snapshot are given to LoginResponseCallback, which decrypts
        // the reply with them.
        HashMap<String, String> pmap = CommonParams.getCommonParams();
        String nonce = pmap.get("nonce");
        String deviceID = pmap.get("deviceID");
        String resVersion = pmap.get("resVersion");

        // Stays empty when the config response or its valvoza section is missing, and that empty id
        // is then signed and sent.
        String valvozaAppId = "";
        if (ReaderApplication.getInstace().configresponse != null
                && ReaderApplication.getInstace().configresponse.getValvoza() != null) {
            valvozaAppId = ReaderApplication.getInstace().configresponse.getValvoza().getApp_id();
        }

        String sign = null;
        try {
            // Keyed by the fetched value and the login path. The signed text is the common fields,
            // then the app id, uid, deviceID and source. The app_id field in the form carries the
            // same string that was signed.
            sign = SignUtil.sign(
                    StringUtils.signKey(baseUrl, "/valvoza/valvozaLogin"),
                    pmap.get("tenant") +
                            nonce +
                            pmap.get("timeStamp") +
                            pmap.get("version") +
                            pmap.get("appVersion") +
                            resVersion +

                            valvozaAppId +
                            pmap.get("uid") +
                            pmap.get("deviceID") +
                            pmap.get("source")
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String act_url = CommonParams.getValvozaLoginUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", pmap.get("sid"));
        params.put("uid", pmap.get("uid"));
        params.put("app_id", valvozaAppId);
        params.put("deviceID", pmap.get("deviceID"));
        params.put("source", pmap.get("source"));
        params.put("sign", sign);
        // ApiClient receives the form, the whole common map, the nonce and the fetched value, and
        // the reply goes to LoginResponseCallback.
        ApiClient.getInstance().postSigned(act_url,
                params,
                pmap,
                nonce,
                baseUrl,
                new LoginResponseCallback(this, nonce, deviceID));
    }
}

/*
 * Carries a logout's uid, token and caller callback through the app token fetch, then signs and
 * posts the valvoza logout and passes the reply to LogoutResponseCallback.
 * ValvozaLoginManager.logout creates it, and LogoutResponseCallback creates a new one after a
 * token error, each time with the same three values.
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

/**
 * Builds and posts the signed valvoza logout once the app token fetch yields the base URL.
 */
class LogoutRequest implements ResultCallback {
    /**
     * The uid passed to logout; it is used only when the common params hold no uid.
     */
    final String uid;
    /**
     * The token value read from the cached login bean; it is both signed and sent in the token
     * field.
     */
    final String token;
    final ResultCallback callback;

    LogoutRequest(String uid, String token, ResultCallback callback) {
        this.uid = uid;
        this.token = token;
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
        requestLogout((String) url);
    }

    void notifyFailure(String message) {
        // The message is dropped, so the caller always sees onFailure(null).
        if (callback != null) {
            callback.onFailure(null);
        }
    }

    void requestLogout(String baseUrl) {
        HashMap<String, String> pmap = CommonParams.getCommonParams();
        String nonce = pmap.get("nonce");
        String deviceID = pmap.get("deviceID");
        String resVersion = pmap.get("resVersion");

        // The current uid from the common params wins; the uid passed in is used only when
        // StringUtils.isEmpty reports the current one empty.
        String uid = pmap.get("uid");
        if (StringUtils.isEmpty(uid)) {
            uid = this.uid;
        }

        // Stays empty while the config response is not loaded, as in login.
        String valvozaAppId = "";
        if (ReaderApplication.getInstace().configresponse != null) {
            valvozaAppId = ReaderApplication.getInstace().configresponse.getValvoza().getApp_id();
        }
        String sign = null;
        try {
            // Compared with login, the signed text adds uid and then token after the app id, and
            // the key uses the logout path.
            sign = SignUtil.sign(
                    StringUtils.signKey(baseUrl, "/valvoza/valvozaLogout"),
                    pmap.get("tenant") +
                            nonce +
                            pmap.get("timeStamp") +
                            pmap.get("version") +
                            pmap.get("appVersion") +
                            resVersion +

                            valvozaAppId +
                            uid +
                            token +
                            pmap.get("deviceID") +
                            pmap.get("source")
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String act_url = CommonParams.getValvozaLogoutUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", pmap.get("sid"));
        // The form carries the same uid that was chosen above and signed, not necessarily the one
        // passed in.
        params.put("uid", uid);
        params.put("app_id", valvozaAppId);
        params.put("token", token);
        params.put("deviceID", pmap.get("deviceID"));
        params.put("source", pmap.get("source"));
        params.put("sign", sign);
        ApiClient.getInstance().postSigned(act_url,
                params,
                pmap,
                nonce,
                baseUrl,
                new LogoutResponseCallback(this, nonce, deviceID));
    }
}

/*
 * Removes an interaction status once an app token arrives. It signs a string holding uid and
 * interactionId but sends only the interaction id and signature as parameters. The reply goes to
 * RemoveResponse, which can start the removal again after a token error.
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

class RemoveCall implements ResultCallback<String> {


    final String interactionId;
    final MessagePresenter presenter;

    RemoveCall(MessagePresenter presenter,String interactionId) {

        this.presenter = presenter;
        this.interactionId = interactionId;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String arg) {
        requestRemove(arg);
    }

    private void requestRemove(final String token) {
        HashMap<String, String> map = CommonParams.getCommonParams();
        try {
            String nonce = map.get("nonce");
            final String deviceID = map.get("deviceID");
            String appVersion = map.get("resVersion");
            String method = StringUtils.signKey(token,"/api/removeInteractionStatusDy");
            // uid and deviceID are signed here, although the parameters built below carry only
            // interactionId and the signature.
            String version = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") + appVersion + map.get("uid") + interactionId + map.get("deviceID") + map.get("source");
            String sign = SignUtil.sign(method, version);

            ApiService apiService = RetrofitClient.create(ApiService.class);
            String str = CommonParams.removeInteractionParams( interactionId, sign);
            // nonce and deviceID are passed on because RemoveResponse decrypts the reply with
            // them.
            apiService.getSigned(StringUtils.requestDigest(str, null), str, map.get("tenant"), token, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent")).enqueue(new RemoveResponse( this, nonce, deviceID));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed token fetch is dropped, and nothing reports it to a caller.
     */
    @Override
    public void onFailure(String result) {

    }
}

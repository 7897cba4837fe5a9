/*
 * Fetches one system message's details once an app token is available. The token callback builds a
 * signed request for the message-info path and stores the Retrofit call on the presenter so
 * cancelRequests can cancel it. It then hands the reply to DetailResponse. The key and msgId come
 * from getMsgDetails, which has already turned an empty msgId into "0".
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

class DetailCall implements ResultCallback<String> {


    final String key;
    final String msgId;
    final MessagePresenter presenter;

    DetailCall(MessagePresenter presenter,String key, String msgId) {

        this.presenter = presenter;
        this.key = key;
        this.msgId = msgId;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String arg) {
        requestDetails(arg);
    }

    private void requestDetails(final String token) {
        // Every value, nonce and timeStamp included, is read from this one map, so the signed
        // string matches the values sent below.
        HashMap<String, String> map = CommonParams.getCommonParams();
        try {
            String nonce = map.get("nonce");
            final String deviceID = map.get("deviceID");
            String appVersion = map.get("resVersion");
            String method = StringUtils.signKey(token,"/api/getAppSysMsgInfo");
            // The local appVersion holds the map's resVersion, so both the appVersion and
            // resVersion entries end up in the string. An absent entry is concatenated as the text
            // "null".
            String version = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") + appVersion + key + msgId + map.get("deviceID") + map.get("source");
            String sign = SignUtil.sign(method, version);

            ApiService apiService = RetrofitClient.create(ApiService.class);
            String str = CommonParams.msgDetailParams(map.get("sid"), key, map.get("deviceID"), map.get("source"), msgId, sign);
            String encoded = StringUtils.requestDigest(str, null);
            presenter.detailCall = apiService.getSigned(encoded, str, map.get("tenant"), token, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent"));
            // nonce and deviceID go to DetailResponse because it decrypts the reply with them.
            presenter.detailCall.enqueue(new DetailResponse( this,nonce, deviceID));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String result) {

    }
}

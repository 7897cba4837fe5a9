/*
 * Sends one details request for a newsId once an app token is available.
 * PoliticalPresenter.loadDetails passes an instance to fetchAppToken; onSuccess receives the
 * token, and requestDetails signs the common parameters plus newsId and builds the body. It then
 * stores the call in presenter.columnsCall, where cancelRequests can reach it, and enqueues
 * DetailsResponseCallback with this request's nonce and deviceID for decrypting the reply.
 */
package app.politics;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import callback.ResultCallback;
import network.ApiService;
import app.presenter.SignUtil;

class DetailsRequest implements ResultCallback {

    final PoliticalPresenter presenter;
    final String newsId;

    DetailsRequest(PoliticalPresenter presenter, String newsId) {
        this.presenter = presenter;
        this.newsId = newsId;
    }

    @Override
    public void onFailure(Object result) {
        // A failed token fetch is forwarded to onPrepared, which is empty, so no details request
        // is sent in that case.
        onPrepared((String) result);
    }

    void onPrepared(String appToken) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object result) {
        requestDetails((String) result);
    }

    void requestDetails(String appToken) {
        final HashMap<String, String> commonParams = CommonParams.getCommonParams();
        final String nonce = commonParams.get("nonce");
        final String resVersion = commonParams.get("resVersion");
        final String deviceID = commonParams.get("deviceID");
        String signStr;
        try {
            // The signed string joins tenant, nonce, timeStamp, version, appVersion, resVersion,
            // newsId, deviceID and source in this order; a missing map value is appended as the
            // text "null" by Java string concatenation.
            signStr = SignUtil.sign(StringUtils.signKey(appToken, "/politics/getPoliticsInfo"),
                    commonParams.get("tenant")
                            + nonce +
                            commonParams.get("timeStamp") +
                            commonParams.get("version")
                            + commonParams.get("appVersion")
                            + resVersion + newsId
                            + commonParams.get("deviceID")

                            + commonParams.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // A signing failure leaves signStr null, and the body below is still built and sent
            // with it.
            signStr = null;
        }

        String json = CommonParams.buildDetailsBody(commonParams.get("sid"),
                newsId,
                commonParams.get("deviceID"),
                commonParams.get("source"),
                signStr
        );
        ApiService apiService = app.api.ApiClient.create(ApiService.class);
        String data = StringUtils.requestDigest(json, null);
        // Writing presenter.columnsCall replaces any earlier reference there, so cancelRequests
        // can only cancel the most recent call stored in it.
        presenter.columnsCall = apiService.postPolitics(data, json,
                commonParams.get("tenant"),
                appToken,
                commonParams.get("timeStamp"),
                nonce,
                commonParams.get("version"),
                commonParams.get("UserAgent")
        );
        // The callback decrypts with the same nonce and deviceID that went into this request's
        // headers and signature.
        presenter.columnsCall.enqueue(new DetailsResponseCallback(this, nonce, deviceID));
    }
}

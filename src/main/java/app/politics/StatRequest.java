/*
 * Requests the statistics for one newsId after an app token is fetched. loadStat passes the
 * newsId, and onSuccess signs the common parameters with newsId and uid and builds the body. It
 * sends the body through postStat, which unlike postPolitics also takes uid, stores the call in
 * presenter.statCall and enqueues StatResponseCallback with this request's nonce and deviceID.
 */
package app.politics;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import callback.ResultCallback;
import network.ApiService;
import app.presenter.SignUtil;

class StatRequest implements ResultCallback {

    final PoliticalPresenter presenter;
    final String newsId;

    StatRequest(PoliticalPresenter presenter, String newsId) {
        this.presenter = presenter;
        this.newsId = newsId;
    }

    @Override
    public void onFailure(Object result) {
        // A failed token fetch reaches the empty onPrepared and sends nothing.
        onPrepared((String) result);
    }

    void onPrepared(String appToken) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object result) {
        requestStat((String) result);
    }

    void requestStat(String appToken) {
        final HashMap<String, String> commonParams = CommonParams.getCommonParams();
        final String nonce = commonParams.get("nonce");
        final String resVersion = commonParams.get("resVersion");
        final String deviceID = commonParams.get("deviceID");
        String signStr;
        try {
            // The signed order differs from the details request: newsId, then deviceID, then uid
            // before source; a missing uid appends "null".
            signStr = SignUtil.sign(StringUtils.signKey(appToken, "/politics/getPoliticalStatDy"),
                    commonParams.get("tenant")
                            + nonce +
                            commonParams.get("timeStamp") +
                            commonParams.get("version")
                            + commonParams.get("appVersion")
                            + resVersion + newsId
                            + commonParams.get("deviceID")
                            + commonParams.get("uid")

                            + commonParams.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // If signing threw, the body is built with a null signature.
            signStr = null;
        }

        String json = CommonParams.buildStatBody(commonParams.get("sid"),
                newsId,
                commonParams.get("deviceID"),
                commonParams.get("uid"),
                commonParams.get("source"),
                signStr
        );
        ApiService apiService = app.api.ApiClient.create(ApiService.class);
        String data = StringUtils.requestDigest(json, null);
        // uid travels in three places here: the signed string, the body and the postStat
        // arguments.
        presenter.statCall = apiService.postStat(data, json,
                commonParams.get("tenant"),
                appToken,
                commonParams.get("timeStamp"),
                nonce,
                commonParams.get("uid"),
                commonParams.get("version"),
                commonParams.get("UserAgent")
        );
        presenter.statCall.enqueue(new StatResponseCallback(this, nonce, deviceID));
    }
}

/*
 * Sends one page request for the political list after an app token is fetched.
 * PoliticalPresenter.loadPoliticalList builds it with the page position. onSuccess signs the
 * common parameters plus rowNumber and lastFileId, and builds a body that also carries typeId, uid
 * and presenter.columnId. It stores the call in presenter.listCall and enqueues
 * ListPageResponseCallback, which reads typeId, lastFileId and rowNumber back from this object for
 * its reloads.
 */
package app.politics;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import callback.ResultCallback;
import app.api.ApiClient;
import network.ApiService;
import app.presenter.SignUtil;

class ListPageRequest implements ResultCallback {

    final PoliticalPresenter presenter;
    final int rowNumber;
    final int lastFileId;
    final String typeId;

    /**
     * The argument order is rowNumber then lastFileId, the reverse of loadPoliticalList's
     * lastFileID, rowNumber order.
     */
    ListPageRequest(PoliticalPresenter presenter, int rowNumber, int lastFileId, String typeId) {
        this.presenter = presenter;
        this.rowNumber = rowNumber;
        this.lastFileId = lastFileId;
        this.typeId = typeId;
    }

    @Override
    public void onFailure(Object result) {
        // A failed token fetch goes to the empty onPrepared, so no page request is sent.
        onPrepared((String) result);
    }

    void onPrepared(String appToken) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object result) {
        requestPage((String) result);
    }

    void requestPage(String appToken) {
        final HashMap<String, String> commonParams = CommonParams.getCommonParams();
        final String nonce = commonParams.get("nonce");
        final String resVersion = commonParams.get("resVersion");
        final String deviceID = commonParams.get("deviceID");
        final String uid = commonParams.get("uid");
        String signStr;
        try {
            // The two ints are appended as decimal text with no separator. For example, rowNumber
            // 20 and lastFileId 105 add "20105" after resVersion and before deviceID and source; a
            // missing map value appears as "null".
            signStr = SignUtil.sign(StringUtils.signKey(appToken, "/politics/getPoliticalList"),
                    commonParams.get("tenant")
                            + nonce +
                            commonParams.get("timeStamp") +
                            commonParams.get("version")
                            + commonParams.get("appVersion")
                            + resVersion + rowNumber
                            + lastFileId

                            + commonParams.get("deviceID")
                            + commonParams.get("source"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // After a signing failure the body is still built and sent with a null signature.
            signStr = null;
        }

        // presenter.columnId is read when the request is built, after the token arrives, so it
        // holds whatever setColumnId last set, or "" by default.
        String json = CommonParams.buildListBody(typeId,
                uid,
                "1",
                presenter.columnId,
                commonParams.get("sid"),
                lastFileId,
                rowNumber,
                commonParams.get("deviceID"),
                commonParams.get("source"),
                signStr
        );

        ApiService apiService = ApiClient.create(ApiService.class);
        String data = StringUtils.requestDigest(json, null);
        // Stored in presenter.listCall so that cancelRequests can cancel the pending page.
        presenter.listCall = apiService.postPolitics(data, json,
                commonParams.get("tenant"),
                appToken,
                commonParams.get("timeStamp"),
                nonce,
                commonParams.get("version"),
                commonParams.get("UserAgent")
        );
        presenter.listCall.enqueue(new ListPageResponseCallback(this, nonce, deviceID));

    }
}

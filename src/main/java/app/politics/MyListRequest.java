/*
 * Requests one page of the user's own list after an app token is fetched.
 * PoliticalPresenter.loadMyList passes typeId and the page position. onSuccess signs the common
 * parameters with rowNumber and lastFileId under the same path string as the public list, and
 * builds the body with the literal type "2". It stores the call in presenter.columnsCall and
 * enqueues MyListResponseCallback, which reads typeId, lastFileId and rowNumber back for its token
 * reloads.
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

class MyListRequest implements ResultCallback {

    final PoliticalPresenter presenter;
    final int rowNumber;
    final int lastFileId;
    final String typeId;

    /**
     * Takes rowNumber before lastFileId, the reverse of loadMyList's parameter order.
     */
    MyListRequest(PoliticalPresenter presenter, int rowNumber, int lastFileId, String typeId) {
        this.presenter = presenter;
        this.rowNumber = rowNumber;
        this.lastFileId = lastFileId;
        this.typeId = typeId;
    }

    @Override
    public void onFailure(Object result) {
        // A failed token fetch reaches the empty onPrepared, so nothing is sent.
        onPrepared((String) result);
    }

    void onPrepared(String appToken) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object result) {
        requestMyList((String) result);
    }

    void requestMyList(String appToken) {

        final HashMap<String, String> commonParams = CommonParams.getCommonParams();
        final String nonce = commonParams.get("nonce");
        final String resVersion = commonParams.get("resVersion");
        final String deviceID = commonParams.get("deviceID");
        String signStr;
        try {
            // The signed string matches the public list page: rowNumber then lastFileId appended
            // as decimal text, so 20 and 105 give "20105", and missing map values appear as
            // "null".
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
            // After a signing failure the body is still sent, with a null signature.
            signStr = null;
        }

        // Unlike the public list body, this one carries no uid and no columnId.
        String json = CommonParams.buildMyListBody("2",
                commonParams.get("sid"),
                typeId,
                lastFileId,
                rowNumber,
                commonParams.get("deviceID"),
                commonParams.get("source"),
                signStr
        );

        ApiService apiService = ApiClient.create(ApiService.class);
        String data = StringUtils.requestDigest(json, null);
        // presenter.columnsCall is shared with the columns and details loads, so each of them
        // overwrites the others' reference and cancelRequests cancels only the latest.
        presenter.columnsCall = apiService.postPolitics(data, json,
                commonParams.get("tenant"),
                appToken,
                commonParams.get("timeStamp"),
                nonce,
                commonParams.get("version"),
                commonParams.get("UserAgent")
        );
        presenter.columnsCall.enqueue(new MyListResponseCallback(this, nonce, deviceID));
    }
}

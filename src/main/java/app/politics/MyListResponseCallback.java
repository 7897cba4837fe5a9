/*
 * Handles the reply to the user's own list request. The body is decrypted with the request's nonce
 * and deviceID before any blank check, and then the success and msg keys decide the path. A token
 * error clears the cached app_token and reloads through loadMyList on the shared tokenRetryCount.
 * Any reply that carries a list goes to getMyPoliticalList with the reply's haveMore, lastFileID
 * and rowNumber, and everything else ends in onFailure.
 */
package app.politics;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.political.model.PoliticalBean;
import com.belvaren.czzx.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import app.cache.CacheManager;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the user's list reply. There is no empty-page reload here.
 */
class MyListResponseCallback implements Callback {

    final MyListRequest request;
    final String nonce;
    final String deviceID;

    MyListResponseCallback(MyListRequest request, String nonce, String deviceID) {
        this.request = request;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (request.presenter.view != null) {
            request.presenter.view.showError("");
            request.presenter.view.hideLoading();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response == null || !response.isSuccessful()) {
            onFailure(null, null);
            return;
        }
        String result = response.body().toString();
        // Decryption runs before the blank test and outside the try, so the blank check applies to
        // the decrypted text, and an exception thrown by decryptResponse is not handled by the
        // catch below.
        String decryptResponse = StringUtils.decryptResponse(nonce, deviceID, result);

        if (StringUtils.isBlank(decryptResponse)) {
            onFailure(null, null);
            return;
        }
        JSONObject response_json;
        try {
            response_json = new JSONObject(decryptResponse);
            if (response_json.has("success") && response_json.has("msg")) {
                boolean flag = response_json.optBoolean("success");
                // A missing haveMore counts as true; a missing rowNumber or lastFileID becomes -1
                // and is passed to the view as it is.
                boolean haveMore = response_json.optBoolean("haveMore", true);
                int rowNumber = response_json.optInt("rowNumber", -1);
                int lastFileID = response_json.optInt("lastFileID", -1);
                if (!flag) {
                    if (CommonParams.isTokenError(response_json.optString("msg"))) {
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        // The cached app_token is removed first. Up to three reloads, counted on the
                        // presenter, resend the original page arguments; after them the reply is a
                        // failure.
                        if (request.presenter.tokenRetryCount < 3) {
                            request.presenter.loadMyList(request.typeId, request.lastFileId, request.rowNumber);
                            request.presenter.tokenRetryCount++;
                        } else {
                            onFailure(null, null);
                        }
                    } else if (response_json.has("list") && request.presenter.view != null) {
                        // The bean is parsed from the whole decrypted text. The cast of getList to
                        // ArrayList throws ClassCastException for any other list type, which ends
                        // in the catch and onFailure.
                        ArrayList<PoliticalBean.PoliticalListchildBean> newslist = (ArrayList<PoliticalBean.PoliticalListchildBean>) PoliticalBean.objectFromData(decryptResponse).getList();
                        request.presenter.view.getMyPoliticalList(haveMore, lastFileID, rowNumber, newslist);
                        request.presenter.view.hideLoading();
                    } else {
                        onFailure(null, null);
                    }
                } else {
                    // The counter is reset only on success, giving the next run of token errors
                    // three fresh reloads.
                    request.presenter.tokenRetryCount = 0;
                    if (request.presenter.view != null) {
                        String list = response_json.optString("list");
                        PoliticalBean bean = PoliticalBean.objectFromData(decryptResponse);
                        ArrayList<PoliticalBean.PoliticalListchildBean> newslist = (ArrayList<PoliticalBean.PoliticalListchildBean>) bean.getList();
                        // The view receives the position fields from this reply, not the ones from
                        // the request.
                        request.presenter.view.getMyPoliticalList(haveMore, lastFileID, rowNumber, newslist);
                        request.presenter.view.hideLoading();
                    }
                }
            } else {
                onFailure(null, null);
            }

        } catch (Exception e) {
            Logger.error("JSON", "JSON:" + e.getMessage());
            onFailure(null, null);
        }

    }
}

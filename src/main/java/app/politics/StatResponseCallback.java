/*
 * Handles the stat reply. A failed HTTP status, a blank body, a missing success or msg key, a
 * non-token server error or any decrypt or parse exception ends in onFailure, which shows an error
 * when a view is attached. A token error clears the cached app_token and reloads the same newsId
 * through loadStat on the presenter's shared tokenRetryCount. A success resets that counter and
 * passes the parsed info to the view.
 */
package app.politics;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.political.model.PoliticalStatResponse;
import com.belvaren.czzx.util.StringUtils;

import org.json.JSONObject;

import app.cache.CacheManager;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StatResponseCallback implements Callback {

    final StatRequest request;
    final String nonce;
    final String deviceID;

    StatResponseCallback(StatRequest request, String nonce, String deviceID) {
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
        // A blank body is a failure.
        if (StringUtils.isBlank(result)) {
            onFailure(null, null);
            return;
        }
        JSONObject response_json;
        try {
            // Uses the nonce and deviceID of the request being answered.
            String decryptResponse = StringUtils.decryptResponse(nonce, deviceID, result);
            response_json = new JSONObject(decryptResponse);
            if (response_json.has("success") && response_json.has("msg")) {
                if (!response_json.optBoolean("success")) {
                    if (CommonParams.isTokenError(response_json.optString("msg"))) {
                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                        // The cached app_token is removed first. Up to three reloads for the same
                        // newsId are counted on the presenter; after them the reply is a failure.
                        if (request.presenter.tokenRetryCount < 3) {
                            request.presenter.loadStat(request.newsId);
                            // The counter is raised after loadStat returns. Starting from 0, token
                            // errors bring reloads at counts 0, 1 and 2, and the next one ends in
                            // onFailure.
                            request.presenter.tokenRetryCount++;
                        } else {
                            onFailure(null, null);
                        }
                    } else {
                        onFailure(null, null);
                    }

                } else {
                    // The counter is reset before the info check, so a success without info still
                    // restores the three reloads.
                    request.presenter.tokenRetryCount = 0;
                    // A success without an info field calls neither getPoliticalStat nor
                    // hideLoading on the view.
                    if (request.presenter.view != null && response_json.has("info")) {
                        PoliticalStatResponse data = PoliticalStatResponse.PoliticalStatFromData(response_json.optString("info"));
                        request.presenter.view.getPoliticalStat(data);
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

/*
 * Handles a list page reply and chooses between delivering it, reloading it or failing. After
 * decryption with the request's nonce and deviceID, the haveMore, rowNumber and lastFileID fields
 * of the reply drive both the view call and the empty-page reload. A token error clears the cached
 * app_token and reloads the same page with the original arguments, counted on retryCount. A page
 * whose list is empty while haveMore holds and both position fields are positive is fetched again
 * from the reply's position, up to three times, counted on pageRetryCount.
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

class ListPageResponseCallback implements Callback {

    final ListPageRequest request;
    final String nonce;
    final String deviceID;

    ListPageResponseCallback(ListPageRequest request, String nonce, String deviceID) {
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
        if (response != null && response.isSuccessful()) {
            String result = response.body().toString();
            if (!StringUtils.isBlank(result)) {
                try {
                    JSONObject response_json;
                    String decryptResponse = StringUtils.decryptResponse(nonce, deviceID, result);
                    response_json = new JSONObject(decryptResponse);
                    if (response_json.has("success") && response_json.has("msg")) {
                        boolean flag = response_json.optBoolean("success");
                        // A missing haveMore counts as true, and a missing rowNumber or lastFileID
                        // becomes -1. A -1 fails the > 0 tests and so switches off the empty-page
                        // reload.
                        boolean haveMore = response_json.optBoolean("haveMore", true);
                        int rowNumber = response_json.optInt("rowNumber", -1);
                        int lastFileID = response_json.optInt("lastFileID", -1);
                        if (!flag) {
                            if (CommonParams.isTokenError(response_json.optString("msg"))) {
                                // After the token is cleared, the same page is requested with the
                                // request's own typeId, lastFileId and rowNumber while retryCount
                                // is below 3.
                                CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                 if (request.presenter.retryCount < 3) {
                                    request.presenter.loadPoliticalList(request.typeId, request.lastFileId, request.rowNumber);
                                    // retryCount belongs to the list alone; tokenRetryCount is not
                                    // touched in this class.
                                    request.presenter.retryCount++;
                                }
                            } else if (response_json.has("list") && request.presenter.view != null) {
                                String list = response_json.optString("list");
                                // The bean is parsed from the whole decrypted text, not only from
                                // the list field.
                                PoliticalBean bean = PoliticalBean.objectFromData(decryptResponse);
                                ArrayList<PoliticalBean.PoliticalListchildBean> newslist = (ArrayList<PoliticalBean.PoliticalListchildBean>) bean.getList();
                                // Example: with pageRetryCount 0, haveMore true, rowNumber 20,
                                // lastFileID 105 and an empty list, the page reloads from (105,
                                // 20) and the count rises to 1. After three such reloads the
                                // fourth empty page goes to the view and the count returns to 0.
                                if (request.presenter.pageRetryCount < 3 && haveMore&&rowNumber > 0 && lastFileID > 0 && newslist != null && newslist.size() == 0) {
                                    // The next attempt starts from the position the server
                                    // returned, not from the one this request asked for.
                                    request.presenter.loadPoliticalList(request.typeId, lastFileID, rowNumber);
                                    request.presenter.pageRetryCount++;
                                } else {
                                    // Reset on delivery so that a later page gets its own three
                                    // empty-page reloads.
                                    request.presenter.pageRetryCount = 0;
                                    request.presenter.view.getPoliticalList(haveMore, lastFileID, rowNumber, newslist);
                                    request.presenter.view.hideLoading();
                                }

                            } else {
                                onFailure(null, null);
                            }
                        } else {
                            if (request.presenter.view != null) {
                                // The success path applies the same delivery and empty-page rules
                                // as above; without a view nothing is parsed.
                                ArrayList<PoliticalBean.PoliticalListchildBean> newslist = (ArrayList<PoliticalBean.PoliticalListchildBean>) PoliticalBean.objectFromData(decryptResponse).getList();
                                if (request.presenter.pageRetryCount < 3 && haveMore&&rowNumber > 0 && lastFileID > 0 && newslist != null && newslist.size() == 0) {
                                    request.presenter.loadPoliticalList(request.typeId, lastFileID, rowNumber);
                                    request.presenter.pageRetryCount++;
                                } else {
                                    request.presenter.pageRetryCount = 0;
                                    request.presenter.view.getPoliticalList(haveMore, lastFileID, rowNumber, newslist);
                                    request.presenter.view.hideLoading();
                                }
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
        } else {
            onFailure(null, null);
        }
    }
}

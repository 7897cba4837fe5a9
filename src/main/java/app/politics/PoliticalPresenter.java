/*
 * Drives the political-news screens. Each load first asks ApiClient for an app token, then posts a
 * digested JSON body (signed for every load except the columns), decrypts the reply with the nonce
 * and deviceID used for it, and reports to the PoliticalDataView. Catalog and columns are handled
 * in anonymous callbacks here, while details, stat, the public list and the user's list go through
 * this package's request and response-callback classes, which read and write this presenter's
 * package fields. Token errors clear the cached app_token and restart a load through
 * fetchAppToken, bounded by the retry counters below.
 */
package app.politics;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.political.model.PoliticalCatalogResponse;
import com.belvaren.czzx.political.model.PoliticalColumnsResponse;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;
import network.ApiService;
import app.political.view.ArticleStatCountView;
import app.political.view.PoliticalDataView;
import app.presenter.SignUtil;

public class PoliticalPresenter implements BasePresenter {
    private Context context;
    // Reloads of the list after an expired token
    public int retryCount = 0;
    // Reloads of the list when a page comes back empty
    public int pageRetryCount = 0;
    // Reloads of the catalog, the columns, a stat, details or the user's list after an expired
    // token: up to three, counted again from 0 after each of them succeeds
    public int tokenRetryCount = 0;
    /**
     * The view is package-visible so the callback classes can report to it; every use in these
     * files checks it for null first.
     */
    PoliticalDataView view;
    public ArticleStatCountView listener;

    /**
     * Each Call field holds the latest call of its kind. statCall and listCall are written by
     * StatRequest and ListPageRequest; columnsCall is written by the columns load, DetailsRequest
     * and MyListRequest.
     */
    Call statCall;
    Call listCall;
    Call columnsCall;
    private Call catalogCall;
    private Call pendingCall;
    /**
     * Starts as "" and is sent in every public list body; setColumnId changes it for requests
     * built afterwards.
     */
    String columnId = "";

    public PoliticalPresenter(Context context, PoliticalDataView view) {
        this.context = context;
        this.view = view;
        // Loading is shown as soon as the presenter exists, before any load has started.
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Only calls that are still referenced are cancelled. A token fetch that has not yet produced
     * a call is not stopped by this, and its request is sent once the token arrives.
     */
    public void cancelRequests() {
        if (listCall != null) {
            listCall.cancel();
            listCall = null;
        }
        if (columnsCall != null) {
            columnsCall.cancel();
            columnsCall = null;
        }
        if (catalogCall != null) {
            catalogCall.cancel();
            catalogCall = null;
        }
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        if (statCall != null) {
            statCall.cancel();
            statCall = null;
        }
    }

    @Override
    public void detach() {

    }

    /**
     * Loads the catalog. On an expired token the cached app_token is removed and the whole load
     * starts over from fetchAppToken, up to tokenRetryCount's limit.
     */
    public void loadCatalog() {
        // The anonymous ResultCallback keeps this attempt's nonce and deviceID inside
        // requestCatalog, where they are used to decrypt the reply.
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onFailure(Object result) {
                onPrepared((String) result);
            }

            void onPrepared(String appToken) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                // onFailure only forwards to an empty onPrepared; the request is sent from here.
                requestCatalog((String) result);
            }

            void requestCatalog(String appToken) {
                final HashMap<String, String> commonParams = CommonParams.getCommonParams();
                final String nonce = commonParams.get("nonce");
                final String resVersion = commonParams.get("resVersion");
                final String deviceID = commonParams.get("deviceID");
                String signStr;
                try {
                    // The catalog signature has no page or id fields: tenant, nonce, timeStamp,
                    // version, appVersion, resVersion, deviceID and source.
                    signStr = SignUtil.sign(StringUtils.signKey(appToken, "/politics/getCatalogList"),
                            commonParams.get("tenant")
                                    + nonce +
                                    commonParams.get("timeStamp") +
                                    commonParams.get("version")
                                    + commonParams.get("appVersion")
                                    + resVersion +
                                    commonParams.get("deviceID")
                                    + commonParams.get("source"));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    // A signing failure still sends the body, with a null signature.
                    signStr = null;
                }

                String json = CommonParams.buildCatalogBody(commonParams.get("sid"),
                        commonParams.get("deviceID"),
                        commonParams.get("source"),
                        signStr
                );

                ApiService apiService = app.api.ApiClient.create(ApiService.class);
                String data = StringUtils.requestDigest(json, null);
                // catalogCall is private, so only this method and cancelRequests touch it.
                catalogCall = apiService.postPolitics(data, json,
                        commonParams.get("tenant"),
                        appToken,
                        commonParams.get("timeStamp"),
                        nonce,
                        commonParams.get("version"),
                        commonParams.get("UserAgent")
                );
                // The callback is anonymous and reaches view and tokenRetryCount through the
                // enclosing presenter.
                catalogCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (view != null) {
                            view.showError("");
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response == null || !response.isSuccessful()) {
                            onFailure(null, null);
                            return;
                        }
                        String result = response.body().toString();
                        // A blank body ends the load as a failure.
                        if (StringUtils.isBlank(result)) {
                            onFailure(null, null);
                            return;
                        }
                        JSONObject response_json = null;
                        try {
                            String decryptResponse = StringUtils.decryptResponse(nonce, deviceID, result);
                            response_json = new JSONObject(decryptResponse);
                            // Both keys must be present; a reply without them is a failure even if
                            // it holds a list.
                            if (response_json.has("success") && response_json.has("msg")) {
                                if (!response_json.optBoolean("success")) {
                                    if (CommonParams.isTokenError(response_json.optString("msg"))) {
                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                        if (tokenRetryCount < 3) {
                                            // loadCatalog starts a fresh token fetch, and the
                                            // counter is raised after that call. Starting from 0,
                                            // three consecutive token errors bring reloads, and
                                            // the fourth ends in onFailure.
                                            loadCatalog();
                                            tokenRetryCount++;
                                        } else {
                                            onFailure(null, null);
                                        }
                                    } else if (response_json.has("list") && view != null) {
                                        PoliticalCatalogResponse.ListBean catalog = PoliticalCatalogResponse.arrayPoliticalCatalogListFromData(response_json.optString("list"));
                                        view.getPoliticalCatalogList(catalog);
                                        view.hideLoading();
                                    } else {
                                        onFailure(null, null);
                                    }
                                } else {
                                    // A success resets the counter, which is shared with the
                                    // columns, details, stat and user's list loads.
                                    tokenRetryCount = 0;
                                    if (view != null) {
                                        // On success the list is parsed without a has check;
                                        // optString returns "" for a missing key.
                                        PoliticalCatalogResponse.ListBean catalog = PoliticalCatalogResponse.arrayPoliticalCatalogListFromData(response_json.optString("list"));
                                        view.getPoliticalCatalogList(catalog);
                                        view.hideLoading();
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
                });

            }
        });
    }




    public void loadColumns() {
        // Columns are loaded like the catalog, except that the body holds only sid and carries no
        // signature.
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onFailure(Object result) {
                onPrepared((String) result);
            }

            void onPrepared(String appToken) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                requestColumns((String) result);
            }

            void requestColumns(String appToken) {
                final HashMap<String, String> commonParams = CommonParams.getCommonParams();
                // There is no signing step here, so there is no GeneralSecurityException path.
                String json = CommonParams.buildColumnsBody(commonParams.get("sid"));
                ApiService apiService = app.api.ApiClient.create(ApiService.class);
                String data = StringUtils.requestDigest(json, null);
                // Written to columnsCall, which the details and user's list requests also use.
                columnsCall = apiService.postPolitics(data, json,
                        commonParams.get("tenant"),
                        appToken,
                        commonParams.get("timeStamp"),
                        commonParams.get("nonce"),
                        commonParams.get("version"),
                        commonParams.get("UserAgent")
                );

                columnsCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (view != null) {
                            view.showError("");
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response == null || !response.isSuccessful()) {
                            onFailure(null, null);
                            return;
                        }
                        String result = response.body().toString();
                        if (StringUtils.isBlank(result)) {
                            onFailure(null, null);
                            return;
                        }
                        JSONObject response_json;
                        try {
                            // Decrypted with this request's nonce and deviceID, like the other replies here.
                            response_json = new JSONObject(StringUtils.decryptResponse(commonParams.get("nonce"), commonParams.get("deviceID"), result));
                            if (response_json.has("success") && response_json.has("msg")) {
                                if (!response_json.optBoolean("success")) {
                                    if (CommonParams.isTokenError(response_json.optString("msg"))) {
                                        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                        // Same bound as the catalog: reloads while tokenRetryCount
                                        // is below 3, then onFailure.
                                        if (tokenRetryCount < 3) {
                                            loadColumns();
                                            tokenRetryCount++;
                                        } else {
                                            onFailure(null, null);
                                        }
                                    } else {
                                        // Any other server error ends in onFailure; a list in the
                                        // reply is not used here.
                                        onFailure(null, null);
                                    }
                                } else {
                                    tokenRetryCount = 0;
                                    if (view != null) {
                                        // Columns are read from the info field, and this path does
                                        // not call hideLoading.
                                        PoliticalColumnsResponse data = PoliticalColumnsResponse.politicalColumnsFromData(response_json.optString("info"));
                                        view.getPoliticalColumnsData(data);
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
                });

            }
        });
    }


    /**
     * Each of the four loads below hands a new request object to fetchAppToken; that object
     * carries the arguments its response callback needs for retries.
     */
    public void loadDetails(String newsId) {
        ApiClient.getInstance().fetchAppToken(new DetailsRequest(this, newsId));
    }

    public void loadStat(String newsId) {
        ApiClient.getInstance().fetchAppToken(new StatRequest(this, newsId));
    }

    /**
     * Parameters come as lastFileID then rowNumber and are passed in MyListRequest's rowNumber,
     * lastFileId order.
     */
    public void loadMyList(String newsType, final int lastFileID, final int rowNumber) {
        ApiClient.getInstance().fetchAppToken(new MyListRequest(this, rowNumber, lastFileID, newsType));

    }
    /**
     * The public list swaps the order the same way; its token and empty-page reloads call back
     * into this method.
     */
    public void loadPoliticalList(String newsType, final int lastFileID, final int rowNumber) {
        ApiClient.getInstance().fetchAppToken(new ListPageRequest(this, rowNumber, lastFileID, newsType));

    }

    public void setListener(ArticleStatCountView listener) {
        this.listener = listener;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
}

/*
 * Loads the push-history list page by page for a PushHistoryView. refresh and loadMore set the
 * mode flags and paging state, then requestPushHistory fetches an app token. It signs a request
 * carrying the current rowNumber and lastFileId cursor and sends it through HomeRepository. A
 * successful reply advances the cursor from the server's values and turns each list item into a
 * string map, and the mode flags decide whether the view gets the items as new data or as the next
 * page. Failures deliver null through the same two view methods, and token errors clear the cached
 * token and retry up to three times.
 */
package app.message;

import views.PushHistoryView;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.home.model.HomeRepository;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import app.presenter.SignUtil;
import callback.ResultCallback;
import logging.Logger;
import app.cache.CacheManager;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushHistoryPresenter  implements BasePresenter {
    private PushHistoryView view;
    /**
     * Paging cursor taken from the last reply's lastFileID. refresh sets it to 0, together with
     * rowNumber.
     */
    public int lastFileId;
    public CacheManager cache;
    private Call pushCall;
    int rowNumber = 0;
    /**
     * Counts token-error retries for the current refresh or loadMore, and both reset it to 0.
     */
    public int retryCount = 0;
    private boolean resetting, refreshing, loadingMore;

    public PushHistoryPresenter(PushHistoryView view) {
        this.view = view;
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    /**
     * Cancelling pushCall and dropping the view means replies already in flight find a null view
     * and skip every view update.
     */
    public void detachView() {

        if (pushCall != null) {
            pushCall.cancel();
            pushCall = null;
        }

        if (view != null)
            view=null;
    }

    public void refresh() {
        refreshing = true;
        loadingMore = false;
        resetting = true;


        retryCount = 0;
        // Zeroing the cursor makes the next request ask from the start. The reply then sets new
        // values.
        lastFileId = 0;
        rowNumber = 0;
        requestPushHistory();
    }

    public void loadMore() {
        refreshing = false;
        loadingMore = true;
        resetting = false;

        // The cursor is left as the last reply set it, so the request continues after the page
        // already delivered.
        retryCount = 0;
        requestPushHistory();
    }

    /**
     * 分页查询推送历史消息，令牌失效时最多重试3次
     */
    public void requestPushHistory() {
        ApiClient.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String arg) {
                requestPage(arg);
            }

            private void requestPage(final String token) {
                HashMap<String, String> map = CommonParams.getCommonParams();
                try {
                    String nonce = map.get("nonce");
                    final String deviceID = map.get("deviceID");
                    String resVersion = map.get("resVersion");

                    // appVersion here comes from the application's config rather than from the
                    // common map used by the message requests.
                    String appVersion = ReaderApplication.getInstace().
                            configBean.EngineerSetting.appVersion;

                    String method = StringUtils.signKey(token, "/api/getPushHistoryList");
                    // The cursor ints are appended as decimal text. For example, rowNumber 20 and
                    // lastFileId 105 add "20105" between uid and deviceID. Changing the order or
                    // the fields changes the string that is signed.
                    String version = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + appVersion  + resVersion + map.get("uid") + rowNumber + lastFileId + map.get("deviceID") + map.get("source");
                    final String sign = SignUtil.sign(method, version);

                    String str = CommonParams.pushHistoryParams(map.get("sid"), rowNumber, lastFileId, map.get("uid"), map.get("deviceID"), map.get("source"), sign);

                    // The first argument is "1" when the application's olderVersion flag is set
                    // and "0" otherwise. The map, token and nonce are passed through as well.
                    pushCall = HomeRepository.getInstance().getPushHistoryList(ReaderApplication.getInstace().olderVersion ? "1" : "0", str,map,token,nonce);

                    pushCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call arg0, Throwable arg1) {
                            onResult("");
                        }

                        @Override
                        public void onResponse(Call arg0, Response arg1) {
                            if (arg1 == null || !arg1.isSuccessful()) {
                                onFailure(null, null);
                                return;
                            }
                            // A missing body returns without notifying the view, unlike the other
                            // failure branches.
                            if (arg1.body() == null || arg1.body().toString() == null) {
                                return;
                            }
                            String source = arg1.body().toString();
                            if (StringUtils.isEmpty(source)) {
                                onFailure(null, null);
                                return;
                            }
                            try {

                                source = StringUtils.decryptResponse(nonce, deviceID, source);

                                JSONObject json = new JSONObject(source);
                                if (json.has("success") && json.has("msg")) {
                                    if (json.optBoolean("success")) {
                                        try {
                                            String list = json.optString("list");
                                            // The cursor is updated before the list is parsed, so
                                            // it advances even if parsing then fails.
                                            lastFileId = json.optInt("lastFileID");
                                            rowNumber = json.optInt("rowNumber");
                                            ArrayList data = new ArrayList<>();
                                            JSONArray jsonArray = new JSONArray(list);
                                            if (jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // Each item must be a JSON object, or the cast
                                                    // throws and the inner catch delivers null. Values
                                                    // become strings, so a number 3 is stored as "3".
                                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                                    Iterator it = object.keys();
                                                    HashMap<String, String> mapData = new HashMap<>();
                                                    while (it.hasNext()) {
                                                        String key = it.next().toString();
                                                        Object value = object.get(key);
                                                        mapData.put(key, value.toString());
                                                    }
                                                    // Objects with no keys are skipped rather than added
                                                    // as empty maps.
                                                    if (mapData.size() > 0) {
                                                        data.add(mapData);
                                                    }
                                                }
                                                // After refresh, resetting is true, so the page goes
                                                // to getNewData. After loadMore, only loadingMore is
                                                // true, so it goes to getNextData. Before either has
                                                // run all flags are false, so the result goes to
                                                // getNewData.
                                                if (view != null)
                                                    if (resetting || !loadingMore) {
                                                        view.getNewData(data);
                                                    } else if (loadingMore) {
                                                        view.getNextData(data);
                                                    }
                                            } else {
                                                // An empty page is reported as null, the same as a
                                                // failure.
                                                onResult("");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            onResult("");
                                        }
                                    } else {
                                        if (CommonParams.isTokenError(json.optString("msg"))) {
                                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                            // retryCount values 0, 1 and 2 allow a retry, so at
                                            // most three retries follow the first request, and the
                                            // fourth token error in a row reports null. The
                                            // counter is raised only after requestPushHistory
                                            // returns.
                                            if (retryCount < 3) {
                                                requestPushHistory();
                                                retryCount++;
                                            } else {
                                                onFailure(null, null);
                                            }
                                        } else {
                                            onFailure(null, null);
                                        }
                                    }
                                } else {
                                    // A reply without success and msg only cancels the call, and
                                    // the view is not notified.
                                    arg0.cancel();
                                }
                            } catch (Exception e) {
                                Logger.d("JSON", "JSON:" + e.getMessage());
                                onFailure(null, null);
                            }
                        }
                    });
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    // A signing failure sends nothing and reports null to the view.
                    onResult("");
                }
            }

            @Override
            public void onFailure(String result) {
                onResult(result);
            }

            public void onResult(String result) {
                if (view != null) {
                    if (resetting || !loadingMore) {
                        view.getNewData(null);
                    } else if (loadingMore) {
                        view.getNextData(null);
                    }
                }
            }
        });
    }

    @Override
    public void detach() {

    }
}

/*
 * Presenter for the message screens. Each public action asks ApiClient for an app token, then
 * sends a signed request and reports the decrypted result to the UnReadView or to a caller's
 * callback. Reading, detail and removal are split into ReadCall, DetailCall and RemoveCall. Their
 * response handlers reach back into this presenter's cache, view, retryCount and detailCall, while
 * the unread-ID request is built inline. On a server token error, the handlers remove "app_token"
 * from the cache and call the same public method again, so a new token is fetched before the
 * retry.
 */
package app.message;

import android.content.Context;

import views.UnReadView;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import app.presenter.SignUtil;
import callback.ResultCallback;
import network.ApiService;
import network.RetrofitClient;
import app.cache.CacheManager;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagePresenter implements BasePresenter {
    private Context context;
    /**
     * Shared with the response handlers, which remove the cached "app_token" entry on a token
     * error.
     */
    public CacheManager cache;
    /** Token retries of a read in a row; a read that succeeds sets it back to 0. */
    int retryCount = 0;
    private Call listCall, unreadCall;
    /**
     * Package-private so DetailCall can store the detail request here for cancelRequests.
     */
    Call detailCall;
    /**
     * Every handler checks it for null before delivering a result.
     */
    UnReadView view;

    public MessagePresenter(Context context, UnReadView view) {
        this.context = context;
        this.view = view;
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }


    @Override
    public void detach() {

    }


    /**
     * 设置已读，action 为空时按 "0" 处理
     */
    public void readMessage(final String id, String action, final ResultCallback callBack) {
        // For example, an empty or null action becomes "0", which ReadCall sends as msgId in both
        // the signed string and the parameters.
        final String msgId = StringUtils.isEmpty(action) ? "0" : action;
        ApiClient.getInstance().fetchAppToken(new ReadCall(this, id, msgId, callBack));
    }

    /**
     * 移除互动状态
     * @param id
     */
    public void removeInteraction(final String id) {

        ApiClient.getInstance().fetchAppToken(new RemoveCall(this, id));
    }


    /**
     * 取消网络请求
     */
    public void cancelRequests() {
        // Only the detail and unread calls are stored on this presenter. Read and remove calls are
        // enqueued without a reference, so this method cannot cancel them.
        if (listCall != null) {
            listCall.cancel();
            listCall = null;
        }

        if (detailCall != null) {
            detailCall.cancel();
            detailCall = null;
        }

        if (this.unreadCall != null) {
            this.unreadCall.cancel();
            this.unreadCall = null;
        }

    }

    /**
     * 获取系统消息详情，url 为空时按 "0" 处理
     *
     * @param url
     * @param id
     */
    public void getMsgDetails(final String id, String url) {
        // For example, getMsgDetails("12", null) builds a DetailCall with key "12" and msgId "0".
        url = StringUtils.isEmpty(url)?"0":url;

        ApiClient.getInstance().fetchAppToken(new DetailCall( this, id,url));
    }



    /**
     * 获取未读ID列表
     *
     */
    public void getUnReadIdList() {
        ApiClient.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String arg) {
                requestUnread(arg);
            }

            private void requestUnread(final String token) {

                HashMap<String, String> map = CommonParams.getCommonParams();
                try {
                    String nonce = map.get("nonce");
                    final String deviceID = map.get("deviceID");
                    String appVersion = map.get("resVersion");

                    String method = StringUtils.signKey(token,
                            "/api/getAppSysMsgUnRead");
                    // Unlike the detail and read strings, this one carries uid but no message id,
                    // which matches the parameters built by unreadMsgParams.
                    String version = map.get("tenant") + nonce + map.get("timeStamp") + map.get("version") + map.get("appVersion") + appVersion + map.get("uid") + map.get("deviceID") + map.get("source");
                    String sign = SignUtil.sign(method, version);

                    ApiService apiService = RetrofitClient.create(ApiService.class);
                    String str = CommonParams.unreadMsgParams(map.get("sid"), map.get("uid"), map.get("deviceID"), map.get("source"), sign);
                    String encoded = StringUtils.requestDigest(str, null);
                    // Stored in the field so cancelRequests can cancel a pending unread request.
                    unreadCall = apiService.getSigned(encoded, str, map.get("tenant"), token, map.get("timeStamp"), nonce, map.get("version"), map.get("UserAgent"));
                    unreadCall.enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, Throwable t) {

                            // Failure paths that reach here give the view an empty list instead of
                            // nothing.
                            if (view != null)
                                view.getUnReadIdList(new ArrayList<String>());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // A null or non-successful response falls through without any view
                            // call.
                            if (response != null && response.isSuccessful()) {
                                String source = response.body().toString();
                                if (!StringUtils.isEmpty(source)) {
                                    try {
                                        source = StringUtils.decryptResponse(nonce, deviceID, source);
                                        JSONObject json = new JSONObject(source);
                                        if (json.has("success") && json.has("msg")) {
                                            if (json.optBoolean("success")) {
                                                String list = json.optString("list");
                                                ArrayList<String> unReadIdList=new ArrayList<>();
                                                // The inner catch keeps the IDs added before a parse
                                                // error, so the view still gets the list built so
                                                // far. That list is empty if the list text itself
                                                // does not parse.
                                                try {
                                                    JSONArray jsonArray = new JSONArray(list);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        unReadIdList.add(jsonArray.getString(i));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (view != null)
                                                    view.getUnReadIdList(unReadIdList);
                                            } else {
                                                if (CommonParams.isTokenError(json.optString("msg"))) {
                                                    cache.remove("app_token");
                                                    // Calls getUnReadIdList again, which fetches a new
                                                    // token because the cached one was just removed.
                                                    getUnReadIdList();
                                                } else {
                                                    onFailure(null, null);
                                                }
                                            }
                                        } else {
                                            // A reply without success and msg only cancels the
                                            // call, and the view gets nothing.
                                            call.cancel();
                                        }
                                    } catch (Exception e) {
                                        onFailure(null, null);
                                        e.printStackTrace();
                                    }
                                } else {
                                    onFailure(null, null);
                                }
                            }
                        }
                    });
                } catch (GeneralSecurityException e) {
                    // A signing failure is only logged: no request is sent and the view is not
                    // notified.
                    e.printStackTrace();
                }
            }

            // A token-fetch failure is ignored here, so the view gets no list in that case.
            @Override
            public void onFailure(String result) {

            }
        });
    }
}

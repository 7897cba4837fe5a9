/*
 * Loads a news item's hot comments and its paged normal comments for a CommentListView. Each load
 * first fetches an app token, then builds a GET URL whose sign covers tenant, nonce, timestamp,
 * versions, user id, item and paging values, sends it with api.getSigned, and decrypts the reply
 * with the same nonce and deviceID. Two presenter-wide counters limit automatic reloads:
 * tokenRetryCount after token errors (the cached "app_token" is removed first), and
 * normalRetryCount when a page comes back empty but claims more data. detach nulls the view and
 * cancels both in-flight calls; response handlers check the view before most uses, and the normal
 * flow falls back to resultCallback when it is gone.
 */
package comment;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.comment.bean.NewsComment;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import network.ApiService;
import callback.ResultCallback;
import app.presenter.SignUtil;
import app.cache.CacheManager;
import ui.CommentListView;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentListPresenter implements BasePresenter {
    /**
     * Shared cache holding the "login" account string and the "app_token" entry removed on token
     * errors.
     */
    public CacheManager cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    /**
     * Shared by hot and normal loads and only incremented, so its cap of 3 applies over the
     * presenter's whole lifetime.
     */
    public int tokenRetryCount = 0;
    /**
     * Counts consecutive auto-fetches of empty pages; reset to 0 whenever a page is delivered to
     * the view.
     */
    public int normalRetryCount = 0;
    CommentListView view;
    /**
     * Kept so detach can cancel the latest request of each kind; each new load overwrites it.
     */
    Call normalCall;
    Call hotCall;

    public CommentListPresenter(CommentListView view) {
        this.view = view;
    }


    public void onDestroy() {

    }

    /**
     * The view is nulled before cancelling; a cancelled Retrofit call reports through onFailure,
     * where the normal flow then finds no view and calls resultCallback.onSuccess(null) if one was
     * given.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (hotCall != null) {
            hotCall.cancel();
        }
        if (normalCall != null) {
            normalCall.cancel();
        }

    }

    /**
     * Returns null when "login" is missing, empty or whitespace-only; otherwise the cached string
     * is parsed into an Account.
     */
    public Account getAccount() {
        String accountCacheStr = cache.getString("login");
        Account account = null;
        if (accountCacheStr == null || accountCacheStr.trim().equals("")) {
        } else {
            account = Account.objectFromData(accountCacheStr);
        }
        return account;
    }

    /**
     * Uses uid "-2" when no account is cached. If signing throws, sign stays null and the URL
     * carries the literal "null" as its sign.
     */
    public String buildNormalCommentUrl(
            int newsId, int sourceType, String lastid, int rownumber, int isRealTime,
            String nonce, String sid, String timestamp, String key) {
        Account account = getAccount();
        String uid = "-2";
        if (account != null) {
            uid = account.getUid() + "";
        }
        String sign = null;
        HashMap<String, String> params = CommonParams.getCommonParams();
        String resVersion = (String) params.get("resVersion");
        String userid = uid;
        try {
            // No separators: tenant, nonce, timestamp, version, appVersion, resVersion, userID,
            // newsId, sourceType, lastid, rownumber, deviceID, source; isRealTime is sent in the
            // URL but is not signed.
            String str = sid + nonce + timestamp + params.get("version") + params.get("appVersion") + resVersion + userid + newsId + sourceType + lastid + rownumber + params.get("deviceID") + params.get("source");
            sign = SignUtil.sign(StringUtils.signKey(key, "/api/getCommentsDy"), str);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return "https://api.example/api/getCommentsDy?" +
                "sid=YOUR_SID" +
                "&userID=" + userid +
                "&rootID=" + newsId +
                "&sourceType=" + sourceType +
                "&lastFileID=" + lastid +
                "&rowNumber=" + rownumber +
                "&deviceID=" + params.get("deviceID") +
                "&source=" + params.get("source") +
                "&isRelTime=" + isRealTime +
                "&sign=" + sign;

    }


    /**
     * Hot comments are not paged: the signed paging part is the fixed "00", matching lastFileID=0
     * and rowNumber=0 in the URL. For example id "15" with sourceType 2 contributes "152" followed
     * by "00". appVersion comes from the engineer config rather than CommonParams.
     */
    public String buildHotCommentUrl(String id, int sourceType,
                                     String nonce, String sid, String timestamp, String key) {
        Account account = getAccount();
        String appVersion = ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;
        String uid = "-2";
        if (account != null) {
            uid = account.getUid() + "";
        }
        String sign = null;
        HashMap<String, String> params = CommonParams.getCommonParams();

        String userid = uid;
        try {
            String str = sid + nonce + timestamp + params.get("version") + appVersion + params.get("resVersion") + userid + id + sourceType + "00" + params.get("deviceID") + params.get("source");
            sign = SignUtil.sign(StringUtils.signKey(key, "/api/getHotCommentsDy"), str);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return "https://api.example/api/getHotCommentsDy?" + "sid=YOUR_SID" +
                "&userID=" + userid +
                "&rootID=" + id +
                "&sourceType=" + sourceType +
                "&lastFileID=" + 0 +
                "&rowNumber=" + 0 +
                "&deviceID=" + params.get("deviceID") +
                "&source=" + params.get("source") +
                "&sign=" + sign;
    }


    /**
     * Each call fetches a fresh token and creates a new callback; token-error retries re-enter
     * here.
     */
    public void loadHotComments(String id, final int sourceType) {
        ApiClient.getInstance().fetchAppToken(new HotCommentCallback(this, id, sourceType));
    }

    class HotCommentCallback implements ResultCallback {
        CommentListPresenter presenter;
        String id;
        int sourceType;


        public HotCommentCallback(CommentListPresenter presenter, String id, int sourceType) {
            this.presenter = presenter;
            this.id = id;
            this.sourceType = sourceType;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(Object msg) {
            finishLoading((String) msg);
        }

        /**
         * The message is ignored; only hides loading, and only while a view is attached.
         */
        void finishLoading(String msg) {
            if (presenter.view != null) {
                presenter.view.hideLoading();
            }
        }

        void sendHotRequest(String key) {
            HashMap<String, String> params = CommonParams.getCommonParams();
            try {
                String nonce = (String) params.get("nonce");
                String sid = (String) params.get("tenant");
                String timestamp = (String) params.get("timeStamp");
                String url = presenter.buildHotCommentUrl(id, sourceType, nonce, sid, timestamp, key);
                final ApiService api = ApiClient.create(ApiService.class);
                // A GET is digested from the full URL with no body params.
                String signurl = StringUtils.requestDigest(url, null);
                hotCall = api.getSigned(signurl, url, sid, key, timestamp, nonce, (String) params.get("version"), (String) params.get("UserAgent"));

                hotCall.enqueue(new HotCommentResponseCallback(this, nonce, params));
            } catch (Exception e) {
                e.printStackTrace();
                finishLoading("");
            }
        }


        /**
         * Holds the nonce and params captured for this request so decryption uses the values that
         * were signed.
         */
        class HotCommentResponseCallback implements Callback {
            HotCommentCallback hotCallback;
            String nonce;
            HashMap<String, String> params;

            public HotCommentResponseCallback(HotCommentCallback hotCallback, String nonce, HashMap<String, String> params) {
                this.hotCallback = hotCallback;
                this.nonce = nonce;
                this.params = params;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hotCallback.finishLoading("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    try {
                        String Encryptdata = response.body().toString();

                        String dataPlain = StringUtils.decryptResponse(nonce, params.get("deviceID"), Encryptdata);
                        JSONObject jsonObject = new JSONObject(dataPlain);

                        // A reply containing both "success" and "msg" is treated as a status
                        // envelope; anything else is parsed directly as a NewsComment.
                        if (jsonObject.has("success") && jsonObject.has("msg")) {
                            boolean issuccess = jsonObject.optBoolean("success");
                            if (false == issuccess) {
                                String msg = jsonObject.optString("msg");
                                boolean isTokenExpired = CommonParams.isTokenError(msg);
                                // For example with tokenRetryCount at 2 the load is retried and
                                // the count becomes 3; the next token error still removes the
                                // token but no longer reloads.
                                if (isTokenExpired) {
                                    // drop the cached token and retry, at most 3 times
                                    CacheManager cache = presenter.cache;
                                    cache.remove("app_token");
                                    if (presenter.tokenRetryCount < 3) {
                                        presenter.loadHotComments(hotCallback.id, hotCallback.sourceType);
                                        presenter.tokenRetryCount++;
                                    }
                                } else {
                                    hotCallback.finishLoading("");
                                }
                            } else {
                                if (hotCallback.presenter.view != null) {
                                    try {
                                        NewsComment newsComment = NewsComment.objectFromData(dataPlain);
                                        if (newsComment != null) {
                                            hotCallback.presenter.view.getHotCommentsData(newsComment.getList());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        hotCallback.finishLoading("");
                                    }
                                }
                            }
                            // Loading is hidden after every envelope outcome, including right
                            // after a retry has been scheduled.
                            if (hotCallback.presenter.view != null) {
                                hotCallback.presenter.view.hideLoading();
                            }
                        } else {
                            // Without an envelope the reply is parsed directly; a parse error only
                            // hides loading.
                            try {
                                NewsComment newsComment = NewsComment.objectFromData(dataPlain);
                                if (newsComment != null) {
                                    hotCallback.presenter.view.getHotCommentsData(newsComment.getList());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                hotCallback.finishLoading("");
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        hotCallback.finishLoading("");

                    }
                } else {
                    hotCallback.finishLoading("");

                }

            }
        }

        ;

        @Override
        public void onSuccess(Object key) {
            sendHotRequest((String) key);
        }

    }


    /**
     * lastid and rownumber are the paging cursor, isRealTime is forwarded in the URL, fromrealtime
     * chooses how results are delivered, and resultCallback receives results when no view is
     * attached.
     */
    public void loadNormalComments(final String id, final int sourceType, final String lastid,
                                   final int rownumber, final int isRealTime,
                                   final boolean fromrealtime, final ResultCallback resultCallback) {
        ApiClient.getInstance().fetchAppToken(new NormalCommentCallback(this, id, sourceType, lastid,
                rownumber, isRealTime, fromrealtime, resultCallback));
    }


    class NormalCommentCallback implements ResultCallback {
        CommentListPresenter presenter;
        String id;
        String lastid;
        int rownumber;
        int sourceType;
        int isRealTime;
        boolean fromrealtime;
        ResultCallback resultCallback;


        /**
         * A failed token fetch is reported the same way as a network failure.
         */
        public void reportFailure(String result) {
            // A response callback with null nonce and deviceID is built only to reuse its
            // onFailure, which does not read them.
            new NormalCommentResponseCallback(this, null, null).onFailure(null, null);
        }

        public NormalCommentCallback(CommentListPresenter presenter, String id, int sourceType, String lastid,
                                     int rownumber, int isRealTime,
                                     boolean fromrealtime, ResultCallback resultCallback) {
            this.presenter = presenter;
            this.id = id;
            this.sourceType = sourceType;
            this.lastid = lastid;
            this.rownumber = rownumber;
            this.fromrealtime = fromrealtime;
            this.isRealTime = isRealTime;
            this.resultCallback = resultCallback;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(Object errorinfo) {
            reportFailure((String) errorinfo);
        }

        void sendNormalRequest(String key) {
            HashMap<String, String> params = CommonParams.getCommonParams();
            try {
                String nonce = (String) params.get("nonce");
                String sid = (String) params.get("tenant");
                String timestamp = (String) params.get("timeStamp");
                // id must parse as an int; otherwise the exception is caught below and only
                // printed.
                String url = presenter.buildNormalCommentUrl(Integer.parseInt(id), sourceType, lastid, rownumber, isRealTime, nonce, sid, timestamp, key);

                final ApiService api = ApiClient.create(ApiService.class);
                String signurl = StringUtils.requestDigest(url, null);
                normalCall = api.getSigned(signurl, url, sid, key, timestamp, nonce, (String) params.get("version"), (String) params.get("UserAgent"));

                normalCall.enqueue(new NormalCommentResponseCallback(this, nonce, params.get("deviceID")));
            } catch (Exception e) {
                e.printStackTrace();

            }

        }


        class NormalCommentResponseCallback implements Callback {
            NormalCommentCallback commentCallback;
            String nonce;
            String deviceID;

            public NormalCommentResponseCallback(NormalCommentCallback commentCallback, String nonce, String deviceID) {
                this.commentCallback = commentCallback;
                this.nonce = nonce;
                this.deviceID = deviceID;

            }

            /**
             * With a view attached this shows an empty error, reports no more data with cursor "0"
             * and row 0, and hides loading; without one, failure reaches resultCallback as
             * onSuccess(null).
             */
            @Override
            public void onFailure(Call call, Throwable t) {
                if (commentCallback.presenter.view != null) {
                    commentCallback.presenter.view.showError("");
                    commentCallback.presenter.view.setHasMoretData(false, "0", 0);
                    commentCallback.presenter.view.hideLoading();
                } else if (commentCallback.resultCallback != null) {
                    commentCallback.resultCallback.onSuccess(null);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                String json = "";
                if (response != null && response.isSuccessful()) {
                    try {
                        json = StringUtils.decryptResponse(nonce, deviceID, response.body().toString());
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("success") && jsonObject.has("msg")) {
                            boolean issuccess = jsonObject.optBoolean("success");
                            if (issuccess) {
                                NewsComment newsComment = NewsComment.objectFromData(json);
                                if (commentCallback.presenter.view != null) {
                                    if (!commentCallback.fromrealtime) {

                                        // For example rowNumber 20, lastFileID 105, haveMore true
                                        // and an empty list with the counter at 0 triggers a load
                                        // from cursor "105" and sets the counter to 1; after three
                                        // consecutive empty pages the fourth is delivered even if
                                        // empty.
                                        int rowNumber = newsComment.getRowNumber();
                                        int lastid = newsComment.getLastFileID();
                                        boolean haveMore = newsComment.isHaveMore();
                                        // an empty page that still has more: fetch the next one, at most 3 times in a row
                                        if (commentCallback.presenter.normalRetryCount < 3 && haveMore && rowNumber > 0 && lastid > 0 && newsComment.getList() != null && newsComment.getList().size() == 0) {
                                            commentCallback.presenter.loadNormalComments(commentCallback.id, commentCallback.sourceType, lastid + "", rowNumber, commentCallback.isRealTime, commentCallback.fromrealtime, commentCallback.resultCallback);
                                            commentCallback.presenter.normalRetryCount++;
                                        } else {
                                            commentCallback.presenter.normalRetryCount = 0;
                                            // discussShowType defaults to "0" when absent from the
                                            // reply.
                                            commentCallback.presenter.view.getNomalCommentsData(newsComment.getList(), jsonObject.optString("discussShowType", "0"));
                                        }
                                        // Called even when a follow-on fetch was scheduled, so the
                                        // view's cursor advances to the returned lastFileID.
                                        commentCallback.presenter.view.setHasMoretData(haveMore, lastid + "", rowNumber);

                                        if (commentCallback.presenter.view != null) {
                                            commentCallback.presenter.view.hideLoading();
                                        }
                                    } else {
                                        // Real-time results skip paging, the empty-page follow-up
                                        // and hideLoading.
                                        commentCallback.presenter.view.getNomalCommentsDataFromRealTime(newsComment.getList());
                                    }
                                } else if (commentCallback.resultCallback != null) {
                                    // With no view attached, the whole parsed page is handed to
                                    // resultCallback.
                                    commentCallback.resultCallback.onSuccess(newsComment);
                                }

                            } else {
                                String msg = jsonObject.optString("msg");
                                boolean isTokenExpired = CommonParams.isTokenError(msg);
                                if (isTokenExpired) {
                                    // drop the cached token and retry, at most 3 times
                                    CacheManager cache = commentCallback.presenter.cache;
                                    cache.remove("app_token");
                                    if (commentCallback.presenter.tokenRetryCount < 3) {
                                        // A token retry reuses the original cursor, unlike the
                                        // empty-page follow-up, which advances it.
                                        commentCallback.presenter.loadNormalComments(commentCallback.id, commentCallback.sourceType, commentCallback.lastid, commentCallback.rownumber, commentCallback.isRealTime, commentCallback.fromrealtime, commentCallback.resultCallback);
                                        commentCallback.presenter.tokenRetryCount++;
                                    } else {
                                        onFailure(null, null);
                                    }
                                } else {
                                    onFailure(null, null);
                                }
                            }
                        } else {
                            // Non-envelope replies follow the success path but do not hide loading
                            // afterwards.
                            NewsComment newsComment = NewsComment.objectFromData(json);
                            if (commentCallback.presenter.view != null) {
                                if (!commentCallback.fromrealtime) {

                                    int rowNumber = newsComment.getRowNumber();
                                    int lastid = newsComment.getLastFileID();
                                    boolean haveMore = newsComment.isHaveMore();
                                    if (commentCallback.presenter.normalRetryCount < 3 && haveMore && rowNumber > 0 && lastid > 0 && newsComment.getList() != null && newsComment.getList().size() == 0) {
                                        commentCallback.presenter.loadNormalComments(commentCallback.id, commentCallback.sourceType, lastid + "", rowNumber, commentCallback.isRealTime, commentCallback.fromrealtime, commentCallback.resultCallback);
                                        commentCallback.presenter.normalRetryCount++;
                                    } else {
                                        commentCallback.presenter.normalRetryCount = 0;
                                        commentCallback.presenter.view.getNomalCommentsData(newsComment.getList(), jsonObject.optString("discussShowType", "0"));
                                    }
                                    commentCallback.presenter.view.setHasMoretData(haveMore, lastid + "", rowNumber);
                                } else {
                                    commentCallback.presenter.view.getNomalCommentsDataFromRealTime(newsComment.getList());
                                }
                            } else if (commentCallback.resultCallback != null) {
                                commentCallback.resultCallback.onSuccess(newsComment);
                            }
                        }


                    } catch (Exception e) {
                        // Any exception here, including a parse error or a null NewsComment, is
                        // reported as a failure.
                        onFailure(null, null);

                        e.printStackTrace();

                    }
                } else {
                    // A null or non-2xx response is reported through the same failure path.
                    onFailure(null, null);

                }
            }

        }

        ;

        @Override
        public void onSuccess(Object key) {
            sendNormalRequest((String) key);
        }
    }


}

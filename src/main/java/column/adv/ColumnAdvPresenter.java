/*
 * Fetches column advertisements for a channel id from two endpoints, all ads and window ads, and
 * hands the decrypted JSON text to a ResultCallback. Each load first asks ApiClient for an app
 * token. The request object passed as the token callback then signs the common parameters, builds
 * the URL with this presenter's builder and enqueues a Retrofit call. That call's callback
 * decrypts the reply and sorts it into success, token retry or error. On a token error the cached
 * "app_token" entry is removed and the load starts again, counted by the presenter's shared
 * retryCount; isKnownChannel is a separate name check against a fixed set of channel labels.
 */
package column.adv;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import app.cache.CacheManager;
import app.ui.base.ResultCallback;
import network.ApiService;
import network.RetrofitClient;
import app.presenter.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * Holds the CacheManager used to drop the token and the retry counter that both request kinds read
 * and update. Each request keeps a reference to this instance, so retries go back through the same
 * presenter and counter.
 */
public class ColumnAdvPresenter implements BasePresenter {

    /**
     * Returns true only for an exact, case-sensitive match with one of 24 fixed labels; null or
     * empty input returns false before any comparison. Suffixes matter, so "问答" and "问答+" are
     * separate entries, and "新闻 " with a trailing space matches nothing.
     */
    public static boolean isKnownChannel(String cid) {
        if (StringUtils.isEmpty(cid)) {
            return false;
        }
        return cid.equals("新闻")
                || cid.equals("读报")
                || cid.equals("外链")
                || cid.equals("直播")
                || cid.equals("本地")
                || cid.equals("生活")
                || cid.equals("政情")
                || cid.equals("新闻icon")
                || cid.equals("问答+")
                || cid.equals("话题+")
                || cid.equals("话题详情")
                || cid.equals("推荐")
                || cid.equals("订阅")
                || cid.equals("视频")
                || cid.equals("小视频")
                || cid.equals("定位栏目")
                || cid.equals("电视")
                || cid.equals("广播")
                || cid.equals("问政")
                || cid.equals("活动")
                || cid.equals("地方")
                || cid.equals("音频")
                || cid.equals("话题")
                || cid.equals("问答");
    }

    /**
     * Counts token-error retries. It starts at 0 and this class only increments it, in the two
     * response callbacks, so once it reaches 3 this presenter instance stops retrying.
     */
    public int retryCount = 0;

    /**
     * Cache whose "app_token" entry is removed when the server rejects a token; it is set at
     * construction and fetched again in start().
     */
    CacheManager prefs = CacheManager.getInstance(ReaderApplication.applicationContext);

    @Override
    public void start() {
        prefs = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    /**
     * Returns at once. The result arrives later through resultCallback as onSuccess(text, cid) or
     * onError(value, cid), or not at all if building the request throws.
     */
    public void loadAllAdv(final String cid, final String type, final ResultCallback resultCallback) {
        ApiClient.getInstance().fetchAppToken(new AllAdvRequest(this, cid, type, resultCallback));
    }

    /**
     * Values are appended verbatim with no encoding, and a null sign is written as the text
     * "null". For example, cid "推荐", type "1" and sign "s" give
     * .../api/getColumnAllAdv?sid=<sid>&cid=推荐&uid=<uid>&type=1&deviceID=<id>&source=<src>&sign=s.
     * The type appears in the query but not in the signed string.
     */
    public String buildAllAdvUrl(String cid, String type, String sign) {
        final HashMap<String, String> commonMap = CommonParams.getCommonParams();
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append("https://h5.portal.example");
        urlBuffer.append("/api/getColumnAllAdv?sid=");
        urlBuffer.append(commonMap.get("sid"));
        urlBuffer.append("&cid=");
        urlBuffer.append(cid);
        urlBuffer.append("&uid=");
        urlBuffer.append(commonMap.get("uid"));
        urlBuffer.append("&type=");
        urlBuffer.append(type);
        urlBuffer.append("&deviceID=");
        urlBuffer.append(commonMap.get("deviceID"));
        urlBuffer.append("&source=");
        urlBuffer.append(commonMap.get("source"));
        urlBuffer.append("&sign=");
        urlBuffer.append(sign);
        return urlBuffer.toString();
    }

    /**
     * Same asynchronous contract as loadAllAdv, for the window-ad endpoint and without a type.
     */
    public void loadWindowAdv(final String cid, final ResultCallback resultCallback) {
        ApiClient.getInstance().fetchAppToken(new WindowAdvRequest(this, cid, resultCallback));
    }

    /**
     * Same layout as buildAllAdvUrl minus the type parameter; values are appended verbatim.
     */
    public String buildWindowAdvUrl(String cid, String sign) {
        final HashMap<String, String> commonMap = CommonParams.getCommonParams();
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append("https://h5.portal.example");
        urlBuffer.append("/api/getColumnWindowAdv?sid=");
        urlBuffer.append(commonMap.get("sid"));
        urlBuffer.append("&cid=");
        urlBuffer.append(cid);
        urlBuffer.append("&uid=");
        urlBuffer.append(commonMap.get("uid"));
        urlBuffer.append("&deviceID=");
        urlBuffer.append(commonMap.get("deviceID"));
        urlBuffer.append("&source=");
        urlBuffer.append(commonMap.get("source"));
        urlBuffer.append("&sign=");
        urlBuffer.append(sign);
        return urlBuffer.toString();
    }

    /**
     * Token callback for loadAllAdv. It carries the query arguments until ApiClient supplies a
     * token, then sends the request. A token fetch failure is forwarded to onError with the
     * failure text.
     */
    class AllAdvRequest implements callback.ResultCallback<String> {

        final ColumnAdvPresenter presenter;

        final String cid;

        final String type;

        final ResultCallback callback;

        AllAdvRequest(ColumnAdvPresenter presenter, String cid, String type, ResultCallback callback) {
            this.presenter = presenter;
            this.cid = cid;
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            this.requestAllAdv(result);
        }

        @Override
        public void onFailure(String result) {
            if (callback != null) {
                callback.onError(result, cid);
            }
        }

        /**
         * Reads the common parameter map once, so the signature, the headers and the later
         * decryption all use the same nonce, timestamp and deviceID.
         */
        public void requestAllAdv(String token) {
            final HashMap<String, String> commonMap = CommonParams.getCommonParams();
            String url = null;
            final String tenant = commonMap.get("tenant");
            final String nonce = commonMap.get("nonce");
            final String timeStamp = commonMap.get("timeStamp");
            final String version = commonMap.get("version");
            final String deviceID = commonMap.get("deviceID");
            final String source = commonMap.get("source");
            final String appVersion = commonMap.get("appVersion");
            final String uid = commonMap.get("uid");
            final String resVersion = commonMap.get("resVersion");
            try {
                String sign = null;
                try {
                    // Here url holds the result of StringUtils.signKey for the token and this
                    // endpoint path. It is the first argument to SignUtil.sign, not the address
                    // requested.
                    url = StringUtils.signKey(token, "/api/getColumnAllAdv");
                    // signed content: request parameters in the order the server expects
                    StringBuilder strBuffer = new StringBuilder();
                    strBuffer.append(tenant);
                    strBuffer.append(nonce);
                    strBuffer.append(timeStamp);
                    strBuffer.append(version);
                    strBuffer.append(appVersion);
                    strBuffer.append(resVersion);
                    // For this endpoint uid is appended before cid; the window-ad request uses the
                    // reverse order.
                    strBuffer.append(uid);
                    strBuffer.append(cid);
                    strBuffer.append(deviceID);
                    strBuffer.append(source);
                    sign = SignUtil.sign(url, strBuffer.toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                ApiService apiService = RetrofitClient.create(ApiService.class);
                String destUrl = presenter.buildAllAdvUrl(cid, type, sign);
                // The full destUrl is passed as the request target, together with its digest from
                // StringUtils.requestDigest; the token, timestamp and nonce go as separate
                // arguments.
                Call call = apiService.getColumnAdv(StringUtils.requestDigest(destUrl, null),
                        tenant, token, timeStamp, nonce, version, appVersion, destUrl, WebViewUtils.buildUserAgent());
                // The callback keeps this attempt's nonce, deviceID and token, so the reply is
                // decrypted with the values it was requested with.
                call.enqueue(new AllAdvCallback(this, nonce, deviceID, token));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sorts the HTTP reply into success, token retry or error for the wrapped request's
         * callback.
         */
        class AllAdvCallback implements Callback {

            final AllAdvRequest request;

            final String nonce;

            final String deviceId;

            final String token;

            AllAdvCallback(AllAdvRequest request, String nonce, String deviceId, String token) {
                this.request = request;
                this.nonce = nonce;
                this.deviceId = deviceId;
                this.token = token;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (request.callback != null) {
                    request.callback.onError(null, request.cid);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A missing or non-2xx response passes the token, not a message, as the first
                // onError argument.
                if (response == null || !response.isSuccessful()) {
                    if (request.callback != null) {
                        request.callback.onError(token, request.cid);
                    }
                    return;
                }
                String rawString = response.body().toString();
                if (StringUtils.isEmpty(rawString)) {
                    if (request.callback != null) {
                        request.callback.onError(rawString, request.cid);
                    }
                    return;
                }
                try {
                    // If decryption or parsing throws, the catch below reports whatever rawString
                    // holds by then. That is the undecrypted body when decryptResponse failed, or
                    // the decrypted text when only JSON parsing failed.
                    rawString = StringUtils.decryptResponse(nonce, deviceId, rawString);
                    JSONObject obj = new JSONObject(rawString);
                    // A reply lacking either key is passed on as success, for example {"list":[]}.
                    // Only replies with both keys are checked further.
                    if (!obj.has("success") || !obj.has("msg")) {
                        if (request.callback != null) {
                            request.callback.onSuccess(rawString, request.cid);
                        }
                        return;
                    }
                    // A reply such as {"success":true,"msg":"ok"} ends here as success.
                    if (obj.optBoolean("success")) {
                        if (request.callback != null) {
                            request.callback.onSuccess(rawString, request.cid);
                        }
                        return;
                    }
                    String resultMsg = obj.optString("msg");
                    if (CommonParams.isTokenError(resultMsg)) {
                        // token rejected: drop the cached one and retry a limited number of times
                        request.presenter.prefs.remove("app_token");
                        // retryCount lives on the presenter and is shared by both ad types and all
                        // calls. After three token retries, further rejections are reported through
                        // onError.
                        if (request.presenter.retryCount < 3) {
                            // The retry starts a new token fetch, and so a fresh AllAdvRequest,
                            // with the same cid, type and callback.
                            presenter.loadAllAdv(request.cid, request.type, request.callback);
                            request.presenter.retryCount++;
                        } else if (request.callback != null) {
                            request.callback.onError(null, request.cid);
                        }
                        return;
                    }
                    // Reaching here means both keys exist, success is false and msg is not a token
                    // error. The reparse therefore finds msg, and the caller gets onError with a
                    // null value.
                    try {
                        JSONObject jsonObject = new JSONObject(rawString);
                        if (jsonObject.has("msg")) {
                            request.callback.onError(null, request.cid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    if (request.callback != null) {
                        request.callback.onError(rawString, request.cid);
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Token callback for loadWindowAdv. It follows the same flow as AllAdvRequest, for the
     * window-ad endpoint and with no type argument.
     */
    class WindowAdvRequest implements callback.ResultCallback<String> {

        final ColumnAdvPresenter presenter;

        final String cid;

        final ResultCallback callback;

        WindowAdvRequest(ColumnAdvPresenter presenter, String cid, ResultCallback callback) {
            this.presenter = presenter;
            this.cid = cid;
            this.callback = callback;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            this.requestWindowAdv(result);
        }

        @Override
        public void onFailure(String result) {
            if (callback != null) {
                callback.onError(result, cid);
            }
        }

        /**
         * Reads the common map once, as requestAllAdv does, so signing, headers and decryption
         * share one set of values.
         */
        public void requestWindowAdv(String token) {
            final HashMap<String, String> commonMap = CommonParams.getCommonParams();
            String url = null;
            final String tenant = commonMap.get("tenant");
            final String nonce = commonMap.get("nonce");
            final String timeStamp = commonMap.get("timeStamp");
            final String version = commonMap.get("version");
            final String deviceID = commonMap.get("deviceID");
            final String source = commonMap.get("source");
            final String appVersion = commonMap.get("appVersion");
            final String uid = commonMap.get("uid");
            final String resVersion = commonMap.get("resVersion");
            try {
                String sign = null;
                try {
                    url = StringUtils.signKey(token, "/api/getColumnWindowAdv");
                    // signed content: request parameters in the order the server expects
                    StringBuilder strBuffer = new StringBuilder();
                    strBuffer.append(tenant);
                    strBuffer.append(nonce);
                    strBuffer.append(timeStamp);
                    strBuffer.append(version);
                    strBuffer.append(appVersion);
                    strBuffer.append(resVersion);
                    // cid comes before uid here, the reverse of the all-ad signed string. Swapping
                    // either order changes the sign sent to the server.
                    strBuffer.append(cid);
                    strBuffer.append(uid);
                    strBuffer.append(deviceID);
                    strBuffer.append(source);
                    sign = SignUtil.sign(url, strBuffer.toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                ApiService apiService = RetrofitClient.create(ApiService.class);
                String destUrl = presenter.buildWindowAdvUrl(cid, sign);
                Call call = apiService.getColumnAdv(StringUtils.requestDigest(destUrl, null),
                        tenant, token, timeStamp, nonce, version, appVersion, destUrl, WebViewUtils.buildUserAgent());
                // The callback keeps the nonce and deviceID used for this request so it can
                // decrypt the matching reply.
                call.enqueue(new WindowAdvCallback(this, nonce, deviceID, token));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same classification as AllAdvCallback, except that a token retry calls loadWindowAdv.
         */
        class WindowAdvCallback implements Callback {

            final WindowAdvRequest request;

            final String nonce;

            final String deviceId;

            final String token;

            WindowAdvCallback(WindowAdvRequest request, String nonce, String deviceId, String token) {
                this.request = request;
                this.nonce = nonce;
                this.deviceId = deviceId;
                this.token = token;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (request.callback != null) {
                    request.callback.onError(null, request.cid);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null || !response.isSuccessful()) {
                    if (request.callback != null) {
                        request.callback.onError(token, request.cid);
                    }
                    return;
                }
                String rawString = response.body().toString();
                if (StringUtils.isEmpty(rawString)) {
                    if (request.callback != null) {
                        request.callback.onError(rawString, request.cid);
                    }
                    return;
                }
                try {
                    // If decryption throws, the undecrypted body reaches onError in the catch
                    // below; if only parsing fails, the decrypted text does.
                    rawString = StringUtils.decryptResponse(nonce, deviceId, rawString);
                    JSONObject obj = new JSONObject(rawString);
                    // Replies missing success or msg count as success and are passed on unchanged
                    // after decryption.
                    if (!obj.has("success") || !obj.has("msg")) {
                        if (request.callback != null) {
                            request.callback.onSuccess(rawString, request.cid);
                        }
                        return;
                    }
                    if (obj.optBoolean("success")) {
                        if (request.callback != null) {
                            request.callback.onSuccess(rawString, request.cid);
                        }
                        return;
                    }
                    String resultMsg = obj.optString("msg");
                    if (CommonParams.isTokenError(resultMsg)) {
                        // token rejected: drop the cached one and retry a limited number of times
                        request.presenter.prefs.remove("app_token");
                        // With retryCount at 0, 1 and 2, each rejection triggers a reload and an
                        // increment, so a rejection at 3 goes to onError. The counter is shared
                        // with all-ad requests, so rejections there use up the same three retries.
                        if (request.presenter.retryCount < 3) {
                            presenter.loadWindowAdv(request.cid, request.callback);
                            request.presenter.retryCount++;
                        } else if (request.callback != null) {
                            request.callback.onError(null, request.cid);
                        }
                        return;
                    }
                    // Only replies with both keys, a false success and a non-token msg get here,
                    // so the caller receives onError with a null value.
                    try {
                        JSONObject jsonObject = new JSONObject(rawString);
                        if (jsonObject.has("msg")) {
                            request.callback.onError(null, request.cid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    if (request.callback != null) {
                        request.callback.onError(rawString, request.cid);
                    }
                    e.printStackTrace();
                }
            }

        }

    }

}

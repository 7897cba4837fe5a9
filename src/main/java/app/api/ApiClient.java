/*
 * Singleton entry point to the backend through one Retrofit ApiService: plain GET and POST
 * helpers, file downloads, and an app-token flow that every signed request goes through.
 * fetchAppToken hands a token to a ResultCallback, either the one cached under "app_token" or one
 * freshly requested and then cached. requestArticles, requestColumns, requestSigned and
 * requestWithSign pass it a request object (ArticleRequest, ColumnRequest, TokenRequest,
 * SignedRequest) whose onSuccess signs and enqueues the real call with that token. Their response
 * handlers decrypt the answer and, on a token error, drop the cached token and reissue the whole
 * request, counted by retryCount. The GET helpers, requestSigned, ArticleRequest and ColumnRequest
 * also record their Call in callCache keyed by URL.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.FileDownloader;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;

import app.presenter.SignUtil;

import listener.BoolResultCallback;
import callback.ResultCallback;

import logging.Logger;

import network.ApiService;
import network.RetrofitClient;

import app.cache.CacheManager;

import toast.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API Client 封装
 */
public class ApiClient {
    /**
     * Calls keyed by the URL they were made for; a later call on the same URL replaces the earlier
     * entry, and the raw map type lets any key and value in.
     */
    HashMap callCache = new HashMap();
    /**
     * Created in the constructor; most request methods and the request classes recreate it when it
     * is null before use, while downloadFile uses it as is.
     */
    ApiService apiService;
    /**
     * Key/value cache shared with the request callbacks; the app token lives under "app_token"
     * with a time-to-live set when it is stored.
     */
    public CacheManager cache;
    /**
     * Weak reference to callCache, made once in the constructor.
     */
    private WeakReference callsRef;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built client.
     */
    private static volatile ApiClient instance = null;
    /**
     * Shared by every token-retry path (TokenCallback, SignedCallback, ArticleCallback,
     * ColumnCallback), which retry while it is below 3. requestWithSign, and an articles or columns
     * answer, reset it to 0.
     */
    public int retryCount = 0;

    /**
     * Private, so getInstance is the only way to get a client; the cache and the service are built
     * once here.
     */
    private ApiClient() {
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
        apiService = RetrofitClient.create(ApiService.class);
        callsRef = new WeakReference(callCache);
    }

    public static ApiClient getInstance() {
        // The first check runs without a lock, which keeps the common path cheap once the client
        // exists.
        if (instance == null) {
            synchronized (ApiClient.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two clients.
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * path is where the file is saved: absolute, or under the app's files directory that alt
     * picks. alt chooses the save routine in DownloadSaveTask, and overwrite is passed on to it.
     * callback must not be null, because DownloadCallback and DownloadSaveTask call it
     * without a check. On success it receives the saved file path.
     */
    public void downloadFile(final boolean alt, String urlPath, final String path, final boolean overwrite, final ResultCallback callback) {
        // The first getFile argument is requestDigest of urlPath and the second the raw urlPath,
        // the same pairing the GET helpers use; the answer goes to DownloadCallback, which saves
        // the body on its own thread.
        String url = StringUtils.requestDigest(urlPath, null);
        apiService.getFile(url, urlPath, WebViewUtils.buildUserAgent()).enqueue(new DownloadCallback(this, alt, path, overwrite, callback));
    }

    /**
     * Saves the file at url into shared storage through FileDownloader; flag only decides whether
     * the success toast appears, while the failure toast always appears.
     */
    public void downloadToStorage(final Context context, final boolean flag, String url, final ResultCallback callback) {
        FileDownloader downloader = new FileDownloader(context);
        downloader.saveToStorage(url, new FileDownloader.UriCallback() {

            @Override
            public void onSuccess(Uri fileUri) {
                if (flag)
                    ToastUtils.show(context.getResources().getString(R.string.setting_down_success));
                if (callback != null) {
                    // The callback gets the saved Uri before the media scanner is asked to index
                    // it.
                    callback.onSuccess(fileUri);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(context.getResources().getString(R.string.down_fail));
                if (callback != null) {
                    // The exception is dropped; the caller only learns of the failure, with null
                    // as the data.
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Fetches url as text through FileDownloader; a failure reaches the callback as null with the
     * exception dropped, and a null callback is allowed.
     */
    public void fetchText(Context context, String url, final ResultCallback callback) {
        FileDownloader downloader = new FileDownloader(context);
        // The empty second argument is passed to FileDownloader.fetchText unchanged.
        downloader.fetchText(url, "", new FileDownloader.TextCallback() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(String content) {
                if (callback != null) {
                    callback.onSuccess(content);
                }
            }
        });
    }

    /**
     * With a cached token, onStart and onSuccess run synchronously on the caller's thread before
     * this method returns; otherwise a request is enqueued and the result arrives later on
     * Retrofit's callback thread. In the synchronous case the request classes fill their Call
     * arrays before requestArticles and the others return.
     */
    public void fetchAppToken(final ResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        String result = cache.getString("app_token");
        if (!StringUtils.isEmpty(result)) {
            if (callback != null) {
                callback.onSuccess(result);
                // The cached path does no network work and logs only when a callback exists.
                Logger.debug("AppTokenMsg:", "result cache!");
            }
        } else {
            try {
                // nonce and the other common values are read once here and used both for the
                // signature and for the request itself.
                HashMap common = CommonParams.getCommonParams();
                String nonce = (String) common.get("nonce");
                String deviceID = (String) common.get("deviceID");
                // Signed with deviceID as the key over tenant, nonce, timeStamp, version,
                // appVersion, resVersion, deviceID and source concatenated in this order without
                // separators; fetchAppTokenSync builds the same string, so both must change
                // together.
                String sign = SignUtil.sign(deviceID, (String) common.get("tenant") + nonce + (String) common.get("timeStamp") + (String) common.get("version")
                        + (String) common.get("appVersion") + (String) common.get("resVersion")
                        + deviceID +(String) common.get("source"));
                HashMap<String,String> params = new HashMap<>();
                params.put("sid", (String) common.get("sid"));
                params.put("deviceID", deviceID);
                params.put("source", (String) common.get("source"));
                params.put("sign",sign);

                if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
                // requestDigest gets the form params instead of a URL; its result fills
                // getAppToken's first slot, while the fixed token endpoint fills the second.
                String url = StringUtils.requestDigest(null, params);
                apiService.getAppToken(url,"https://h5.service.example/api/getAppToken?",params, (String) common.get("tenant"), (String) common.get("timeStamp"), nonce, (String) common.get("version"), (String) common.get("UserAgent")).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Transport failures such as a timeout report the Throwable's message,
                        // which becomes the text "null" when there is none.
                        Logger.error("AppTokenMsg:", "result is failure!");
                        Logger.error("AppTokenMsg:", "result is failure! msg："+t.getMessage());
                        if (callback != null) {
                            callback.onFailure(""+t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response != null && response.isSuccessful()) {
                            String result;
                            try {
                                // The body is read whole; an IOException while reading is treated
                                // like an empty body and ends in onFailure("").
                                result = ((ResponseBody) response.body()).string();//json
                            } catch (IOException e) {
                                result = "";
                            }
                            if (StringUtils.isEmpty(result)) {
                                Logger.error("AppTokenMsg:", "result is blank!");
                                if (callback != null) {
                                    callback.onFailure("");
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // success must be true in the JSON; otherwise msg is only
                                    // logged and the caller gets an empty message.
                                    if (jsonObject.optBoolean("success")) {
                                        String token = jsonObject.optString("authtoken");
                                        int duration = jsonObject.optInt("expires_in");
                                        // The token is cached for 98% of expires_in, truncated to
                                        // an int, so it lapses a little before the server's
                                        // expiry; for example 7200 gives 7056. A missing
                                        // expires_in gives a time-to-live of 0.
                                        cache.put("app_token", token, (int) (duration * 0.98));
                                        Logger.debug("AppTokenMsg:", "result is successful!");

                                        if (callback != null) {
                                            callback.onSuccess(token);
                                        }
                                    } else {
                                        Logger.error("AppTokenMsg:", "" + jsonObject.optString("msg"));
                                        if (callback != null) {
                                            callback.onFailure("");
                                        }
                                    }
                                }catch (Exception e){
                                    Logger.error("AppTokenMsg:", e.getMessage());
                                    if (callback != null) {
                                        callback.onFailure("");
                                    }
                                }

                            }
                        } else {
                            Logger.error("AppTokenMsg:", "result is failure! onFail");
                            // Non-2xx answers pass the HTTP status message, such as "Not Found",
                            // to the callback.
                            Logger.error("AppTokenMsg:", "result is failure! onFail的msg:"+response.message());
                            if (callback != null) {
                                callback.onFailure(response.message());
                            }
                        }
                    }
                });
            } catch (GeneralSecurityException e) {
                // Signing failed before anything was sent, so no request is made and the callback
                // gets an empty message.
                e.printStackTrace();
                if (callback != null) {
                    Logger.error("AppTokenMsg:", "GeneralSecurityException result is failure! msg："+e.getMessage());
                    callback.onFailure("");
                }
            }
        }

    }
    /**
     * 同步刷新token
     */
    public String fetchAppTokenSync() {
        try {
            // 先检查缓存
            String result = cache.getString("app_token");
            // A cached token returns at once without any network call.
            if (!StringUtils.isEmpty(result)) {
                Logger.debug("AppTokenMsg:", "result cache!");
                return result;
            }

            // 准备请求参数
            HashMap common = CommonParams.getCommonParams();
            String nonce = (String) common.get("nonce");
            String deviceID = (String) common.get("deviceID");
            String sign = SignUtil.sign(deviceID, (String) common.get("tenant") + nonce + (String) common.get("timeStamp") + (String) common.get("version")
                    + (String) common.get("appVersion") + (String) common.get("resVersion")
                    + deviceID + (String) common.get("source"));

            HashMap<String,String> params = new HashMap<>();
            params.put("sid", (String) common.get("sid"));
            params.put("deviceID", deviceID);
            params.put("source", (String) common.get("source"));
            params.put("sign", sign);

            if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
            String url = StringUtils.requestDigest(null, params);

            // 创建同步请求
            retrofit2.Call<ResponseBody> syncCall = apiService.getAppToken(
                    url, "https://h5.service.example/api/getAppToken?", params,
                    (String) common.get("tenant"),
                    (String) common.get("timeStamp"),
                    nonce,
                    (String) common.get("version"),
                    (String) common.get("UserAgent")
            );


            try {
                // execute() blocks the current thread until the answer or an IOException arrives.
                retrofit2.Response<ResponseBody> response = syncCall.execute();
                if (response != null && response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() consumes the body, which OkHttp lets be read only once.
                        String tokenResult = responseBody.string();
                        JSONObject jsonObject = new JSONObject(tokenResult);
                        if (jsonObject.optBoolean("success")) {
                            String token = jsonObject.optString("authtoken");
                            int duration = jsonObject.optInt("expires_in");
                            // Same 98% time-to-live as the asynchronous path.
                            cache.put("app_token", token, (int) (duration * 0.98));
                            Logger.debug("AppTokenMsg:", "result is successful!");
                            return token;
                        } else {
                            String msg = jsonObject.optString("msg");
                            Logger.error("AppTokenMsg:", msg);
                            // Every failure path throws IOException, so the catch below logs it
                            // once more and rethrows it.
                            throw new IOException("获取Token失败: " + msg);
                        }
                    } else {
                        Logger.error("AppTokenMsg:", "result is blank!");
                        throw new IOException("响应体为空");
                    }
                } else {
                    Logger.error("AppTokenMsg:", "result is failure! onFail");
                    Logger.error("AppTokenMsg:", "result is failure! onFail的msg:" +
                            (response != null ? response.message() : "未知错误"));
                    throw new IOException("HTTP请求失败: " +
                            (response != null ? response.message() : "未知错误"));
                }
            } catch (IOException e) {
                Logger.error("AppTokenMsg:", "请求异常: " + e.getMessage());
                // Rethrown as is; the outer catch passes it through rethrowUnchecked, so the
                // caller sees the original IOException although the method declares none.
                throw e;
            } catch (JSONException e) {
                Logger.error("AppTokenMsg:", "请求异常: " + e.getMessage());
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns normally; the throw keyword only tells the compiler
            // this path ends here.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * 获取文章
     */
    public Call[] requestArticles(final Activity mActivity, final int lastRecId, final int type, final String columnId, final int page, final int pageSize, final ResultCallback callback) {
        // The one-element array is returned at once, and ArticleRequest fills slot 0 with the
        // enqueued Call once it has a token; with a cached token that happens before this return,
        // otherwise later, so calls[0] can still be null when read right after.
        final Call[] calls = new Call[1];
        // getInstance returns this same singleton, so the request object and the client share
        // retryCount and callCache.
        getInstance().fetchAppToken(new ArticleRequest(this, columnId, page, pageSize, lastRecId, type, callback, mActivity, calls));
        return calls;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 获取栏目列表
     */
    public Call[] requestColumns(final String columnId, final String filter, final ResultCallback callback) {
        // Same one-element array pattern as requestArticles, filled by ColumnRequest once the
        // token is available.
        final Call[] calls = new Call[1];
        getInstance().fetchAppToken(new ColumnRequest(this, columnId, filter, callback, calls));

        return calls;
    }

    /**
     * get请求
     */
    public Call getSimple(String url, final ResultCallback callback) {
        Logger.debug("simpleGetRequest urlParams ", url);
        if (callback != null) {
            callback.onStart();
        }
        if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
        // The digested URL fills getByUrl's first slot and the raw url its second, sent with the
        // app's WebView user agent.
        String finalUrl = StringUtils.requestDigest(url, null);
        Call call = apiService.getByUrl(finalUrl, url, WebViewUtils.buildUserAgent());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                  // Transport failures give an empty message and the Throwable is dropped.
                  if (callback != null) {
                      callback.onFailure("");
                  }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    // onSuccess gets body().toString(), which is the body text only when the
                    // service method yields a String body; a null body reports "no return value :
                    // ".
                    if (response.body() != null && response.body().toString() != null) {

                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("no return value : ");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

        });
        // Stored under the raw url after enqueueing, replacing any earlier call stored for the
        // same url.
        callCache.put(url, call);
        return call;
    }

    /**
     * get请求
     */
    public Call getWithCallback(String url, final BoolResultCallback callback) {
        Logger.debug("simpleGetRequest urlParams ", url);
        if (callback != null) {
            callback.onStart();
        }
        if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
        String finalUrl = StringUtils.requestDigest(url, null);
        Call call = apiService.getByUrl(finalUrl, url, WebViewUtils.buildUserAgent());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(false, "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {

                        if (callback != null) {
                            callback.onSuccess(true, response.body().toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(false, "no return value : ");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(false, "");
                    }
                }
            }

        });
        callCache.put(url, call);
        return call;
    }

    /**
     * get请求
     */
    public Call getSimpleCompat(String url, final ResultCallback callback) {
        // Same as getSimple.
        Logger.debug("simpleGetRequest urlParams ", url);
        if (callback != null) {
            callback.onStart();
        }
        if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
        String finalUrl = StringUtils.requestDigest(url, null);
        Call call = apiService.getByUrl(finalUrl, url, WebViewUtils.buildUserAgent());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("no return value : ");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

        });
        callCache.put(url, call);
        return call;
    }

    /**
     * Signed GET through TokenRequest: method is the path used for the sign key, urlParams the
     * full URL whose query has already begun, and userId goes into the signature payload; the Call
     * arrives in the returned array once a token is available.
     */
    public Call[] requestSigned(String method, String urlParams, String userId, final ResultCallback callback) {
        final Call[] calls = new Call[1];
        getInstance().fetchAppToken(new TokenRequest(this, method, urlParams, userId, callback, calls));
        // Reads calls[0] right after fetchAppToken, so a Call is stored only when the token was
        // cached; otherwise null is stored under urlParams.
        callCache.put(urlParams, calls[0]);
        return calls;
    }

    /**
     * 发送get 带 sign 请求
     *
     * @param method    真实的请求Method
     * @param nonce     请求的nonce
     * @param urlParams 拼接好的url
     * @param signMap   签名need参数
     * @param token     通过appToken接口获取的token
     * @param callback  请求回调
     * @return Call
     */
    public Call[] getWithParams(String method, String nonce, String urlParams, HashMap signMap, String token, final ResultCallback callback) {
        final Call[] calls = new Call[1];
        Logger.error("simpleGetRequest urlParams ", urlParams);
        if (callback != null) {
            callback.onStart();
        }
        if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
        // method fills the slot that the request classes fill with requestDigest's result and
        // urlParams the raw URL; the token and header values come from the caller's signMap, so
        // nothing is signed here.
        calls[0] = apiService.getSigned(method, urlParams, (String) signMap.get("tenant"), token, (String) signMap.get("timeStamp"), nonce, (String) signMap.get("version"), (String) signMap.get("UserAgent"));
        calls[0].enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("no return value : ");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

        });
        // Stored under urlParams, like the other GET helpers.
        callCache.put(urlParams, calls[0]);
        return calls;
    }

    /**
     * Form POST: the digest of params fills postForm's first slot and method the second. Unlike
     * the GET helpers, a non-2xx answer reports "no return value : " and the call is not put in
     * callCache.
     */
    public Call postForm(String method, HashMap params, final ResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
        String url = StringUtils.requestDigest(null, params);
        Call call = apiService.postForm(url, method, params, WebViewUtils.buildUserAgent());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {

                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("no return value : ");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("no return value : ");
                    }
                }
            }

        });
        return call;
    }

    /**
     * Same flow as postForm, with the params sent as JSON through postJson.
     */
    public Call postJson(String method, HashMap params, final ResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
        String url = StringUtils.requestDigest(null, params);
        Call call = apiService.postJson(url, method, params, WebViewUtils.buildUserAgent());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {

                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("no return value : ");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("no return value : ");
                    }
                }
            }

        });
        return call;
    }

    /**
     * 发送post 带 sign 请求
     *
     * @param urlParams 真实的请求url
     * @param signMap   签名need参数
     * @param nonce     请求的nonce
     * @param token     通过appToken接口获取的token
     * @param callback  请求回调
     * @return Call
     */
    public Call postSigned(String urlParams, HashMap postParams, HashMap signMap, String nonce, String token, final ResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (apiService == null) apiService = RetrofitClient.create(ApiService.class);
        // The digest is computed over postParams, the same map that is posted.
        String url = StringUtils.requestDigest(null, postParams);
        Call call = apiService.postSigned(url, urlParams, postParams, (String) signMap.get("tenant"), token, (String) signMap.get("timeStamp"), nonce, (String) signMap.get("version"), (String) signMap.get("UserAgent"));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
                        }
                    } else if (callback != null) {
                        // A 2xx answer without a body reports its status as text, for example
                        // "200".
                        int responseCode = response.code();
                        callback.onFailure(responseCode + "");
                    }
                } else if (callback != null) {
                    // A non-2xx answer reports its status, for example "401", and a null response
                    // gives "-100"; transport failures still give an empty message.
                    int responseCode = response != null ? response.code() : -100;
                    callback.onFailure(responseCode + "");
                }
            }
        });
        return call;
    }

    /**
     * Starts a new signed POST, so retryCount goes back to 0 first. SignedRequest's constructor
     * takes url as its path, uid as its extra and the argument named nonce as its url, and
     * postSigned later sends to that url, so the first argument is the request address and the
     * second the path used for the sign key.
     */
    public retrofit2.Call[] requestWithSign(final String nonce, final String url, final HashMap params, final String uid, final ResultCallback callback) {
        final retrofit2.Call[] calls = new retrofit2.Call[1];
        retryCount = 0;
        getInstance().fetchAppToken(new SignedRequest(this, url, uid, params, nonce, callback, calls));
        return calls;
    }

    /**
     * A Retrofit service of the app's one Retrofit.
     */
    public static <T> T create(Class<T> service) {
        return RetrofitClient.create(service);
    }

    /**
     * requestSigned for a path and its parameters: the URL is the backend's base, the path and the
     * parameters as a query.
     */
    public Call[] requestSigned(String path, java.util.Map<String, String> params, String signExtra, final ResultCallback callback) {
        // Base URL, then path without its leading slash, then '?', then key=value pairs joined by
        // '&' in the map's iteration order and appended as given; for example path "/api/x" with
        // {a=1, b=2} gives base + "api/x?a=1&b=2". TokenRequest later appends more pairs after a
        // '&'.
        StringBuilder url = new StringBuilder(ReaderApplication.getInstace().getBaseUrl()).append(path.startsWith("/") ? path.substring(1) : path).append('?');
        String separator = "";
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            url.append(separator).append(e.getKey()).append('=').append(e.getValue());
            separator = "&";
        }
        // path goes on as the sign-key path, and TokenRequest adds a leading slash when it has
        // none; signExtra becomes the extra part of the signature payload.
        return requestSigned(path, url.toString(), signExtra, callback);
    }
}

/*
 * Sends account requests to a signed backend API: password reset, SMS verify codes, mobile login,
 * third-party login and registration, all through one shared singleton. Each public method asks
 * ApiClient for an app token and passes a task object as the token callback. The task signs the
 * request with that token plus a map of common parameters, then enqueues it with Retrofit. A
 * nested callback decrypts the reply, reads its JSON and calls the caller's callback. On a token
 * error the cached "app_token" is dropped and a public method runs again; all but the encrypted
 * verify-code path check the shared retryCount first.
 */
package app.account;

import app.api.ApiClient;
import network.ApiService;
import app.cache.CacheManager;
import app.presenter.SignUtil;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;
import app.request.AccountGuard;
import listener.BoolResultCallback;
import callback.ResultCallback;
import logging.Logger;
import app.login.LoginSession;

import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Singleton, so retryCount, store and the static api field are common to every request of every
 * operation, including requests still in flight.
 */
public class AccountService {
    /**
     * Marked volatile so a thread that sees a non-null value in the unlocked first check of
     * getInstance also sees a fully built object, which double-checked locking relies on.
     */
    private volatile static AccountService instance = null;

    private AccountService() {
        // Creates the first service proxy. Every send method later overwrites this static field
        // with a fresh ApiClient.create result just before it posts.
        api = ApiClient.create(ApiService.class);
    }

    public static AccountService getInstance() {
        if (instance == null) {
            // The lock is taken on AccountGuard's class object, not on this class, so creation is
            // serialized with any other code that synchronizes on that same object. The inner null
            // check stops a thread that waited for the lock from building a second instance.
            synchronized (AccountGuard.class) {
                if (instance == null) {
                    instance = new AccountService();
                }
            }
        }
        return instance;
    }

    /**
     * Static and reassigned by every send method right before its postSigned call, so it holds
     * whichever proxy was assigned most recently.
     */
    static ApiService api;

    /**
     * The token fetch is requested before the caller's onStart runs. ForgetPasswordTask calls
     * onStart again once a token arrives, and each token-error retry re-enters here, so a caller
     * can see onStart several times for one reset. The params map is kept by reference and changed
     * in place: mobile may be encrypted, and deviceID, source and sign are added.
     */
    public void forgetPassword(HashMap params, final BoolResultCallback callBack) {
        ApiClient.getInstance().fetchAppToken(new ForgetPasswordTask(this, callBack, params));

        if (callBack != null) {
            callBack.onStart();
        }
    }

    /**
     * Receives the app-token result for one reset attempt. It holds the caller's callback and the
     * same params map object, so a token-error retry can hand both straight back to
     * forgetPassword.
     */
    class ForgetPasswordTask implements ResultCallback<String> {
        final AccountService accountService;
        final BoolResultCallback callback;
        final HashMap params;


        ForgetPasswordTask(AccountService service, BoolResultCallback bResultCallback1, HashMap hashmap1) {
            accountService = service;
            callback = bResultCallback1;
            params = hashmap1;
        }

        /**
         * The token fetch's own start event is ignored; the caller's onStart is sent from
         * forgetPassword and from sendForgetPassword instead.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String s) {
            // A failed token fetch reaches the caller's callback as a failure with an empty message.
            handleResult(s);
        }

        public void handleResult(String s) {
            if (callback != null) {
                callback.onFailure(false, "");
            }
        }


        @Override
        public void onSuccess(String s) {
            sendForgetPassword(s);
        }

        /**
         * Builds and posts the reset request using token s. The steps run in a fixed order. The
         * mobile is encrypted into params first, so the signature covers the encrypted value. The
         * signature is computed before deviceID, source and sign are added. The digest is taken
         * last, so it covers the sign entry too. A GeneralSecurityException from signing is
         * printed and no request is sent, and no result callback follows.
         */
        public void sendForgetPassword(String s) {
            if (callback != null) {
                callback.onStart();
            }
            // Within one attempt, this map is the only source for the signature fields, the
            // request headers and the nonce and deviceID handed to the reply callback, so all of
            // them agree.
            HashMap hashmap = CommonParams.getCommonParams();
            try {
                String s1 = (String) hashmap.get("nonce");
                String s2 = (String) hashmap.get("deviceID");
                String s3 = (String) hashmap.get("resVersion");
                String mobile = (String) params.get("mobile");
                String prMobile = "";
                // Only a non-empty value that StringUtils.isPhoneNumber accepts is encrypted;
                // anything else is signed and sent as given. If encryption throws, the plain
                // number stays in params and the request still goes out.
                if (!StringUtils.isEmpty(mobile)) {
                    if (StringUtils.isPhoneNumber(mobile)) {
                        try {
                            prMobile = SignUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", mobile);
                            params.put("mobile", prMobile);
                        } catch (GeneralSecurityException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // The signed text joins, in this exact order: tenant, nonce, timeStamp, version,
                // appVersion, resVersion, mobile, password, encryptMode, countryCode, verifyCode,
                // deviceID and source. It is encrypted with a key derived from the token and
                // "/api/forgetPasswordDy". StringBuilder appends a null String as the text "null",
                // so an absent field such as countryCode is signed as "null", not skipped.
                // Reordering or adding a field changes every signature.
                String s4 = SignUtil.encrypt(StringUtils.signKey(s, "/api/forgetPasswordDy"), (new StringBuilder())
                        .append((String) hashmap.get("tenant")).append(s1)
                        .append((String) hashmap.get("timeStamp"))
                        .append((String) hashmap.get("version"))
                        .append((String) hashmap.get("appVersion")).append(s3)
                        .append((String) params.get("mobile"))
                        .append((String) params.get("password"))
                        .append((String) params.get("encryptMode"))
                        .append((String) params.get("countryCode"))
                        .append((String) params.get("verifyCode"))
                        .append((String) hashmap.get("deviceID"))
                        .append((String) hashmap.get("source")).toString());
                // These three entries are added after signing, so they are outside the signed text
                // but inside the digest computed next.
                params.put("deviceID", (String) hashmap.get("deviceID"));
                params.put("source", (String) hashmap.get("source"));
                params.put("sign", s4);

                api = ApiClient.create(ApiService.class);
                // The digest covers the whole params map, sign included. It is sent as the first
                // argument of postSigned, together with tenant, token, timeStamp, nonce and
                // version from the same common-params map.
                String s5 = StringUtils.requestDigest(null, params);
                // The nonce s1 and deviceID s2 from this map go to the callback, and the reply is
                // decrypted with exactly these values.
                api.postSigned(s5, AccountUrls.getInstance().getForgetPasswordUrl(), params, (String) hashmap.get("tenant"), s, (String) hashmap.get("timeStamp"), s1, (String) hashmap.get("version"), (String) hashmap.get("UserAgent")).enqueue(new ForgetPasswordCallback(this, s1, s2));

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * Interprets the reply to one reset request. Each outcome reaches the caller through
         * onFailure or onSuccess, except a token-error retry, which passes the callback on to a
         * new attempt.
         */
        class ForgetPasswordCallback implements retrofit2.Callback {
            final ForgetPasswordTask task;
            final String nonce;
            final String deviceId;

            ForgetPasswordCallback(ForgetPasswordTask forgetPasswordTask, String s, String s1) {
                task = forgetPasswordTask;
                nonce = s;
                deviceId = s1;
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // The exception text is only logged; the caller gets false with an empty message.
                Logger.d("forgetPwdService", "forgetPwdService,onResponse:" + throwable.getMessage());
                if (task.callback != null) {
                    task.callback.onFailure(false, "");
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
            }

            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                Logger.d("registService", "registService,onResponse:" + response.toString());
                String s = "";
                // An HTTP status outside the success range skips decryption and ends in the last
                // else with an empty failure message.
                if (response.isSuccessful()) {
                    // The body's toString text is decrypted with the request's nonce and deviceID
                    // and then parsed. Any exception from decryption or parsing falls into the
                    // catch below, which reports an empty failure.
                    s = response.body().toString();
                    if (!StringUtils.isBlank(s)) {
                        try {
                            s = StringUtils.decryptResponse(nonce, deviceId, s);
                            JSONObject jsonobject = new JSONObject(s);
                            // The success flag is only consulted when the reply has both keys. A
                            // reply missing either key goes to the else branch and is reported as
                            // a success.
                            if (jsonobject.has("success") && jsonobject.has("msg")) {
                                boolean flag = jsonobject.optBoolean("success");
                                if (!flag) {
                                    String s2 = jsonobject.optString("msg");
                                    if (CommonParams.isTokenError(s2)) {
                                        task.accountService.store.remove("app_token");
                                        // retryCount lives on the singleton and is shared by every
                                        // operation here. A reply that reaches the caller as a
                                        // success sets it back to 0, so up to 3 retries run in a
                                        // row; after that the token error is reported as failure.
                                        if (accountService.retryCount < 3) {
                                            // The retry re-enters forgetPassword with the same
                                            // params map and callback, and the counter is raised
                                            // after that call returns. Example: starting from 0,
                                            // three token errors raise it to 1, 2 and 3. A fourth
                                            // finds 3 < 3 false and passes the whole decrypted
                                            // reply to onFailure.
                                            accountService.forgetPassword(task.params, task.callback);
                                            task.accountService.retryCount = task.accountService.retryCount + 1;
                                        } else if (task.callback != null) {
                                            task.callback.onFailure(false, s);
                                        }
                                    } else if (!StringUtils.isBlank(s2)) {
                                        if (task.callback != null) {
                                            Logger.d("forgetPwdService", (new StringBuilder()).append("forgetPwdService msg not null -onFailure:").append(response.toString()).toString());
                                            task.callback.onFailure(false, s);
                                        }
                                    } else if (task.callback != null) {
                                        task.callback.onFailure(false, s);
                                        Logger.d("forgetPwdService:", "result is failure!");
                                    }
                                } else if (task.callback != null) {
                                    // Reached when success is true and msg is present. This case
                                    // goes to onFailure with the flag (true) as its first argument
                                    // and the decrypted reply, not to onSuccess.
                                    task.callback.onFailure(flag, s);
                                    Logger.d("forgetPwdService:", "result is failure!");
                                }
                            } else {
                                // The reply lacks success or msg. optBoolean returns false when
                                // "success" is absent, so flag1 is true only when the reply has
                                // success true but no msg.
                                task.accountService.retryCount = 0;
                                String s3 = (String) task.params.get("isForgetOrRegist");
                                boolean flag1 = jsonobject.optBoolean("success");
                                // The stored "login" entry is kept only when params has
                                // isForgetOrRegist equal to "3" and flag1 is true. For example,
                                // {"success":true} with "3" keeps it. The same reply with any
                                // other value, or a reply without "success", removes it.
                                if (!"3".equals(s3) || !flag1) {
                                    task.accountService.store.remove("login");
                                }

                                if (task.callback != null) {
                                    task.callback.onSuccess(true, s);
                                    Logger.d("forgetPwdService:", "result is successful!");
                                }
                            }
                        } catch (Exception exception) {
                            if (task.callback != null) {
                                task.callback.onFailure(false, "");
                                Logger.d("forgetPwdService:", "result is failure!");
                            }
                            exception.printStackTrace();
                        }
                    } else if (task.callback != null) {
                        task.callback.onFailure(false, "");
                        Logger.d("forgetPwdService:", "result is failure!");
                    }
                } else if (task.callback != null) {
                    task.callback.onFailure(false, "");
                    Logger.d("forgetPwdService:", "result is failure!");
                }
            }
        }
    }

    /**
     * Counts token retries across all requests of this singleton. It is read with "< 3" before
     * each retry and set back to 0 by each reply that reaches its caller as a success.
     */
    public int retryCount = 0;

    /**
     * Built once, when the singleton is created, from the application context. The reply callbacks
     * remove "app_token" on token errors; the reset path removes "login" and the register path
     * writes it.
     */
    public CacheManager store = CacheManager.getInstance(ReaderApplication.applicationContext);

    /**
     * 发送短信验证码
     *
     * @param params   "mobile" , "appName"
     */
    public void sendVerifyCode(HashMap params, final BoolResultCallback callBack) {
        // Unlike forgetPassword, no onStart is sent here; VerifyCodeTask sends it once the token
        // arrives. The mobile is encrypted inside the task, after the token is available, so a
        // retry encrypts again from whatever params then holds.
        ApiClient.getInstance().fetchAppToken(new VerifyCodeTask(this, callBack, params));
    }

    /**
     * Token callback for sendVerifyCode. It keeps the callback and params so that a token-error
     * reply can call sendVerifyCode again with both.
     */
    class VerifyCodeTask implements ResultCallback<String> {
        final AccountService accountService;
        final BoolResultCallback callback;
        final HashMap params;

        VerifyCodeTask(AccountService service, BoolResultCallback bResultCallback, HashMap hashmap2) {
            accountService = service;
            callback = bResultCallback;
            params = hashmap2;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String s) {
            handleResult(s);
        }

        public void handleResult(String s) {
            if (callback != null) {
                callback.onFailure(false, "");
            }
        }

        @Override
        public void onSuccess(String s) {
            sendVerifyCodeRequest(s);
        }

        /**
         * Posts the SMS verify-code request with token s. The phone number is encrypted inside the
         * same try as signing, so a GeneralSecurityException from either step is printed and no
         * request is sent after onStart.
         */
        public void sendVerifyCodeRequest(String s) {


            if (callback != null) {
                callback.onStart();
            }
            HashMap hashmap = CommonParams.getCommonParams();
            try {
                String s1 = (String) params.get("mobile");
                // There is no empty check before isPhoneNumber here. Whether or not s1 was
                // encrypted, the same s1 goes into the signature below.
                if (StringUtils.isPhoneNumber(s1)) {
                    s1 = SignUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", s1);
                    params.put("mobile", s1);
                }

                String s2 = (String) hashmap.get("nonce");
                String s3 = (String) hashmap.get("deviceID");
                String s4 = (String) hashmap.get("resVersion");
                // The mobile value s1 is appended twice, before and after appName. The order is
                // tenant, nonce, timeStamp, version, appVersion, resVersion, mobile, appName,
                // mobile, deviceID, source, with a key from the token and
                // "/api/sendSMSVerifyCode".
                String s5 = SignUtil.encrypt(StringUtils.signKey(s, "/api/sendSMSVerifyCode"), (new StringBuilder()).append((String) hashmap.get("tenant")).append(s2).append((String) hashmap.get("timeStamp")).append((String) hashmap.get("version")).append((String) hashmap.get("appVersion")).append(s4).append(s1).append((String) params.get("appName")).append(s1).append((String) hashmap.get("deviceID")).append((String) hashmap.get("source")).toString());
                params.put("deviceID", (String) hashmap.get("deviceID"));
                params.put("source", (String) hashmap.get("source"));
                params.put("sign", s5);

                api = ApiClient.create(ApiService.class);
                String s6 = StringUtils.requestDigest(null, params);
                // The token s also goes to the callback as sourceText. It is parsed as JSON for a
                // "msg" when the HTTP call itself fails.
                api.postSigned(s6, AccountUrls.getInstance().getSendSmsVerifyCodeUrl(), params, (String) hashmap.get("tenant"), s, (String) hashmap.get("timeStamp"), s2, (String) hashmap.get("version"), (String) hashmap.get("UserAgent")).enqueue(new VerifyCodeCallback(this, s2, s3, s));

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports the verify-code reply. Where a message is passed on, it is the raw value from
         * JSONObject.get, so it need not be a String.
         */
        class VerifyCodeCallback implements retrofit2.Callback {

            final VerifyCodeTask task;
            final String nonce;
            final String deviceId;
            final String sourceText;

            VerifyCodeCallback(VerifyCodeTask task, String nonce, String deviceId, String sourceText) {
                this.task = task;
                this.nonce = nonce;
                this.deviceId = deviceId;
                this.sourceText = sourceText;
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {

                if (task.callback != null) {
                    task.callback.onFailure(false, "");
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
            }

            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                String s = "";

                if (response != null && response.isSuccessful()) {
                    s = response.body().toString();
                    if (!StringUtils.isBlank(s)) {
                        try {
                            s = StringUtils.decryptResponse(nonce, deviceId, s);
                            JSONObject jsonobject = new JSONObject(s);
                            if (jsonobject.has("success") && jsonobject.has("msg")) {
                                if (!jsonobject.optBoolean("success")) {
                                    String s2 = jsonobject.optString("msg");
                                    if (CommonParams.isTokenError(s2)) {
                                        task.accountService.store.remove("app_token");
                                        // Same limit as the other operations. When the retries are
                                        // used up, only the msg text s2 is passed on, not the
                                        // whole decrypted reply as the reset path does.
                                        if (accountService.retryCount < 3) {
                                            accountService.sendVerifyCode(task.params, task.callback);
                                            task.accountService.retryCount = task.accountService.retryCount + 1;
                                        } else if (task.callback != null) {
                                            task.callback.onFailure(false, s2);
                                        }
                                    } else {
                                        // A non-token failure parses the decrypted text s again
                                        // and forwards its msg value.
                                        try {
                                            JSONObject j2 = new JSONObject(s);
                                            if (j2.has("msg")) {
                                                task.callback.onFailure(false, j2.get("msg"));
                                            } else {
                                                task.callback.onFailure(false, "");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                } else {
                                    // With both keys present and success true, this path reports a
                                    // success, whereas the reset path sends the same case to
                                    // onFailure.
                                    task.accountService.retryCount = 0;
                                    try {
                                        if (task.callback != null) {
                                            task.callback.onSuccess(true, s);
                                            Logger.d("MemberCenterMsg:", "result is successful!");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                // A reply missing success or msg is a success, and it also resets
                                // the shared counter.
                                task.accountService.retryCount = 0;
                                if (task.callback != null) {
                                    task.callback.onSuccess(true, s);
                                    Logger.d("MemberCenterMsg:", "result is successful!");
                                }
                            }
                        } catch (Exception e) {
                            // In this catch, s holds the decrypted text if decryption succeeded
                            // and otherwise still the raw body, so the msg lookup may run on
                            // either. If that text is not JSON, the stack trace is printed and no
                            // result callback is made.
                            if (task.callback != null) {
                                try {
                                    JSONObject jsonObjectResponse = new JSONObject(s);
                                    if (jsonObjectResponse.has("msg")) {
                                        task.callback.onFailure(false, jsonObjectResponse.get("msg"));
                                    } else {
                                        task.callback.onFailure(false, "");
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                Logger.d("MemberCenterMsg:", "result is failure!");
                            }
                            e.printStackTrace();
                        }
                    } else if (task.callback != null) {
                        try {
                            JSONObject jsonObjectResponse = new JSONObject(s);
                            if (jsonObjectResponse.has("msg")) {
                                task.callback.onFailure(false, jsonObjectResponse.get("msg"));
                            } else {
                                task.callback.onFailure(false, "");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        Logger.d("MemberCenterMsg:", "result is failure!");
                    }
                } else if (task.callback != null) {
                    // For a null or non-2xx response, the message is looked up in sourceText (the
                    // token string given to this callback), not in the HTTP body. If that string
                    // is not JSON, the caller gets an empty failure.
                    try {
                        JSONObject jsonObjectResponse = new JSONObject(sourceText);
                        if (jsonObjectResponse.has("msg")) {
                            task.callback.onFailure(false, jsonObjectResponse.get("msg"));
                        } else {
                            task.callback.onFailure(false, "");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        task.callback.onFailure(false, "");
                    }

                    Logger.d("MemberCenterMsg:", "result is failure!");
                }

            }
        }
    }

    /**
     * 发送短信验证码
     *
     * @param params   "mobile" , "appName"
     */
    public void sendEncryptedVerifyCode(HashMap params, final BoolResultCallback callBack) {
        // The mobile is encrypted into params before the token is fetched, so SimpleVerifyCodeTask
        // signs the prepared value and does no encryption of its own. No onStart is sent here; the
        // task sends it once the token arrives.
        String mobileStr = (String) params.get("mobile");

        if (!StringUtils.isEmpty(mobileStr)) {
            if (StringUtils.isPhoneNumber(mobileStr)) {
                try {
                    mobileStr = SignUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", mobileStr);
                    params.put("mobile", mobileStr);
                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }
            }
        }
        ApiClient.getInstance().fetchAppToken(new SimpleVerifyCodeTask(this, callBack, params));
    }


    /**
     * Token callback for sendEncryptedVerifyCode. It keeps the callback and the already-prepared
     * params map.
     */
    class SimpleVerifyCodeTask implements ResultCallback<String> {
        final AccountService accountService;
        final BoolResultCallback callback;
        final HashMap params;

        SimpleVerifyCodeTask(AccountService service, BoolResultCallback bResultCallback, HashMap hashmap2) {
            accountService = service;
            callback = bResultCallback;
            params = hashmap2;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String s) {
            handleResult(s);
        }

        public void handleResult(String s) {
            if (callback != null) {
                callback.onFailure(false, "");
            }
        }

        @Override
        public void onSuccess(String s) {
            sendSimpleVerifyCodeRequest(s);
        }

        /**
         * Posts the same SMS endpoint as sendVerifyCodeRequest but reads mobile from params as
         * prepared by sendEncryptedVerifyCode. A signing error is printed and no request is sent.
         */
        public void sendSimpleVerifyCodeRequest(String s) {

            if (callback != null) {
                callback.onStart();
            }
            HashMap hashmap = CommonParams.getCommonParams();
            try {
                String s2 = (String) hashmap.get("nonce");
                String s3 = (String) hashmap.get("deviceID");
                String s4 = (String) hashmap.get("resVersion");
                // Same field order and key path as sendVerifyCodeRequest. Mobile is read from
                // params both times, so it is encrypted if sendEncryptedVerifyCode encrypted it,
                // and as given otherwise.
                String s5 = SignUtil.encrypt(StringUtils.signKey(s, "/api/sendSMSVerifyCode"), (new StringBuilder()).append((String) hashmap.get("tenant")).append(s2).append((String) hashmap.get("timeStamp")).append((String) hashmap.get("version")).append((String) hashmap.get("appVersion")).append(s4).append((String) params.get("mobile")).append((String) params.get("appName")).append((String) params.get("mobile")).append((String) hashmap.get("deviceID")).append((String) hashmap.get("source")).toString());
                params.put("deviceID", (String) hashmap.get("deviceID"));
                params.put("source", (String) hashmap.get("source"));
                params.put("sign", s5);

                api = ApiClient.create(ApiService.class);
                String s6 = StringUtils.requestDigest(null, params);
                // The token s travels as sourceText, the fallback text searched for "msg" when the
                // call fails.
                api.postSigned(s6, AccountUrls.getInstance().getSendSmsVerifyCodeUrl(), params, (String) hashmap.get("tenant"), s, (String) hashmap.get("timeStamp"), s2, (String) hashmap.get("version"), (String) hashmap.get("UserAgent")).enqueue(new SimpleVerifyCodeCallback(this, s2, s3, s));

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reply handler for the encrypted verify-code path. Messages are passed as the raw
         * JSONObject.get value.
         */
        class SimpleVerifyCodeCallback implements retrofit2.Callback {
            final SimpleVerifyCodeTask task;
            final String nonce;
            final String deviceId;
            final String sourceText;

            SimpleVerifyCodeCallback(SimpleVerifyCodeTask simpleVerifyCodeTask, String s, String s1, String s2) {
                task = simpleVerifyCodeTask;
                nonce = s;
                deviceId = s1;
                sourceText = s2;
            }

            @Override
            public void onFailure(Call call, Throwable Throwable) {

                if (task.callback != null) {
                    try {
                        // A network failure yields a "msg" only if the token string parses as JSON
                        // with that key. Otherwise the failure carries an empty message.
                        JSONObject jsonObjectResponse = new JSONObject(sourceText);
                        if (jsonObjectResponse.has("msg")) {
                            task.callback.onFailure(false, jsonObjectResponse.get("msg"));
                        } else {
                            task.callback.onFailure(false, "");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        task.callback.onFailure(false, "");
                    }
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
            }

            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                String s = "";
                // The decrypt, parse and classify steps match VerifyCodeCallback; only token
                // errors and exception paths differ.
                if (response != null && response.isSuccessful()) {
                    s = response.body().toString();
                    if (!StringUtils.isBlank(s)) {
                        try {
                            s = StringUtils.decryptResponse(nonce, deviceId, s);
                            JSONObject jsonobject = new JSONObject(s);
                            if (jsonobject.has("success") && jsonobject.has("msg")) {
                                if (!jsonobject.optBoolean("success")) {
                                    String s2 = jsonobject.optString("msg");
                                    if (CommonParams.isTokenError(s2)) {
                                        task.accountService.store.remove("app_token");
                                        // The retry goes through sendVerifyCode and its
                                        // VerifyCodeTask, not through this class. This branch
                                        // neither reads nor changes retryCount; the limit applies
                                        // only if the new attempt's VerifyCodeCallback sees
                                        // another token error.
                                        accountService.sendVerifyCode(task.params, task.callback);
                                    } else {
                                        if (jsonobject.has("msg")) {
                                            task.callback.onFailure(false, jsonobject.get("msg"));
                                        } else {
                                            task.callback.onFailure(false, "");
                                        }
                                    }
                                } else {
                                    // Success true with msg present is delivered as a success with
                                    // the decrypted reply.
                                    task.callback.onSuccess(true, s);
                                }

                            } else {
                                // A reply without both "success" and "msg" is a success as well.
                                if (task.callback != null) {
                                    task.callback.onSuccess(true, s);
                                    Logger.d("MemberCenterMsg:", "result is successful!");
                                }
                            }
                        } catch (Exception e) {
                            // As in VerifyCodeCallback, s is the decrypted text or, if decryption
                            // threw, the raw body. Non-JSON text only prints the stack trace.
                            try {
                                JSONObject jsonobject = new JSONObject(s);
                                if (jsonobject.has("msg")) {
                                    task.callback.onFailure(false, jsonobject.get("msg"));
                                } else {
                                    task.callback.onFailure(false, "");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject jsonobject = new JSONObject(s);
                            if (jsonobject.has("msg")) {
                                task.callback.onFailure(false, jsonobject.get("msg"));
                            } else {
                                task.callback.onFailure(false, "");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // A failed HTTP status falls back to the token string for a msg, and to an
                    // empty message if that string is not JSON.
                    try {
                        JSONObject jsonobject = new JSONObject(sourceText);
                        if (jsonobject.has("msg")) {
                            task.callback.onFailure(false, jsonobject.get("msg"));
                        } else {
                            task.callback.onFailure(false, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        task.callback.onFailure(false, "");
                    }
                }
            }
        }
    }

    /**
     * 用户登录
     */
    public void loginByOther(HashMap params, final ResultCallback<String> callBack) {
        // Third-party login. The caller's String callback later receives the decrypted signStr,
        // the decrypted reply, or an error text.
        ApiClient.getInstance().fetchAppToken(new OtherLoginTask(this, callBack, params));
    }

    /**
     * Token callback for loginByOther. It keeps the caller's callback and the request params for a
     * possible token-error retry.
     */
    class OtherLoginTask implements ResultCallback<String> {
        final AccountService accountService;
        final ResultCallback<String> callback;
        final HashMap params;

        OtherLoginTask(AccountService service, ResultCallback<String> resultCallback, HashMap hashmap) {
            accountService = service;
            callback = resultCallback;
            params = hashmap;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String s) {
            handleResult(s);
        }

        public void handleResult(String s) {
            if (callback != null) {
                callback.onFailure("");
            }
        }

        @Override
        public void onSuccess(String s) {
            sendOtherLogin(s);
        }

        /**
         * Signs code, uType and nickName as given, then URL-encodes faceUrl and nickName in UTF-8.
         * The signature therefore covers the unencoded nickname while the sent value is encoded;
         * for example, "a b" is signed as "a b" and sent as "a+b". URLEncoder.encode throws
         * NullPointerException for a null value, so a missing faceUrl or nickName lands in the
         * catch and no request is sent.
         */
        public void sendOtherLogin(String s) {
            if (callback != null) {
                callback.onStart();
            }
            HashMap hashmap = CommonParams.getCommonParams();
            try {
                String s1 = (String) hashmap.get("nonce");
                String s3 = (String) hashmap.get("deviceID");
                String s4 = (String) hashmap.get("resVersion");


                // The order is tenant, nonce, timeStamp, version, appVersion, resVersion, code,
                // uType, nickName, deviceID, source, with a key from the token and
                // "/api/loginByOtherDy". faceUrl and unionid are not signed.
                String s5 = SignUtil.encrypt(StringUtils.signKey(s, "/api/loginByOtherDy"), (new StringBuilder()).append((String) hashmap.get("tenant")).append(s1).append((String) hashmap.get("timeStamp")).append((String) hashmap.get("version")).append((String) hashmap.get("appVersion")).append(s4).append((String) params.get("code")).append((String) params.get("uType")).append((String) params.get("nickName")).append((String) hashmap.get("deviceID")).append((String) hashmap.get("source")).toString());
                params.put("deviceID", (String) hashmap.get("deviceID"));
                params.put("source", (String) hashmap.get("source"));
                params.put("sign", s5);

                String faceUrl = (String) params.get("faceUrl");
                params.put("faceUrl", URLEncoder.encode(faceUrl, "utf-8"));//附带转码
                String nickName = (String) params.get("nickName");
                params.put("nickName", URLEncoder.encode(nickName, "utf-8"));//附带转码

                // When unionid support is off, the key is removed before the digest, so neither
                // the digest nor the posted params contain it. When it is on, unionid is sent and
                // covered by the digest but still not signed.
                if (!LoginSession.getInstance().isUnionIdEnabled())
                    params.remove("unionid");

                api = ApiClient.create(ApiService.class);
                String s6 = StringUtils.requestDigest(null, params);
                // The whole common-params map goes to the callback, which reads nonce and deviceID
                // from it again to build deviceIDSource.
                api.postSigned(s6, AccountUrls.getInstance().getLoginByOtherUrl(), params, (String) hashmap.get("tenant"), s, (String) hashmap.get("timeStamp"), s1, (String) hashmap.get("version"), (String) hashmap.get("UserAgent")).enqueue(new OtherLoginCallback(this, s1, s3, hashmap));

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Reply handler for loginByOther. Every failure, including failures raised inside
         * onResponse, funnels into this class's onFailure.
         */
        class OtherLoginCallback implements retrofit2.Callback {
            final OtherLoginTask task;
            final String nonce;
            final String deviceId;
            /**
             * Holds the common-params map from the send step, not the request params; task.params
             * is the map that was posted.
             */
            final HashMap params;

            OtherLoginCallback(OtherLoginTask loginByOtherTask, String s, String s1, HashMap hashmap) {
                task = loginByOtherTask;
                nonce = s;
                deviceId = s1;
                params = hashmap;
            }

            /**
             * Also called as onFailure(null, null) from onResponse as the shared failure path.
             * With a null Throwable, the caller gets the fixed retry-later message instead of an
             * exception message.
             */
            @Override
            public void onFailure(Call call, Throwable Throwable) {
                if (task.callback != null) {
                    if (Throwable != null) {
                        Logger.d("loginOthersService", (new StringBuilder()).append("loginOthersService-onFailure:").append(Throwable.getMessage()).toString());
                        task.callback.onFailure(Throwable.getMessage());
                    } else {
                        task.callback.onFailure("请求失败，请稍后重试。");
                    }
                }
            }

            @Override
            public void onResponse(Call call, retrofit2.Response response) {

                String s = "";
                if (response != null && response.isSuccessful()) {
                    s = response.body().toString();
                    String s1;
                    if (!StringUtils.isBlank(s)) {
                        try {
                            s1 = StringUtils.decryptResponse(nonce, deviceId, s);
                            JSONObject jsonobject = new JSONObject(s1);
                            if (jsonobject.has("success") && jsonobject.has("msg")) {
                                if (!jsonobject.optBoolean("success")) {

                                    if (CommonParams.isTokenError(jsonobject.optString("msg"))) {
                                        task.accountService.store.remove("app_token");
                                        if (accountService.retryCount < 3) {
                                            accountService.loginByOther(task.params, task.callback);
                                            task.accountService.retryCount = task.accountService.retryCount + 1;
                                        } else {
                                            // When the retries are used up, and for any non-token
                                            // failure, the caller gets the fixed retry-later
                                            // message, not the server's msg.
                                            onFailure(null, null);
                                        }
                                    } else {
                                        onFailure(null, null);
                                    }
                                } else {
                                    task.accountService.retryCount = 0;
                                    try {
                                        // deviceIDSource is the fixed prefix followed by this
                                        // request's nonce and deviceID, stored on the application
                                        // object. It is the key for decrypting signStr just below,
                                        // and the login path's userInfo branch reuses whatever
                                        // value is stored.
                                        ReaderApplication.getInstace().deviceIDSource = (new StringBuilder()).append("ENCRYPTION_KEY_PLACEHOLDER").append((String) params.get("nonce")).append((String) params.get("deviceID")).toString();

                                        String s2 = jsonobject.optString("signStr");
                                        if (!StringUtils.isEmpty(s2)) {
                                            // Spaces are turned back into '+' before decrypting;
                                            // for example, "Ab c=" becomes "Ab+c=".
                                            s2 = s2.replaceAll(" ", "+");
                                            String s3 = SignUtil.decrypt(ReaderApplication.getInstace().deviceIDSource, s2);
                                            if (task.callback != null) {
                                                task.callback.onSuccess(s3);
                                            }
                                        } else {
                                            if (task.callback != null) {

                                                // Without a signStr, the caller gets the whole
                                                // decrypted reply.
                                                task.callback.onSuccess(s1);
                                            }
                                        }


                                    } catch (Exception exception) {
                                        // A decryption or callback error is printed and ends in
                                        // the retry-later message.
                                        exception.printStackTrace();
                                        onFailure(null, null);
                                    }
                                }
                            } else {
                                // A reply missing success or msg counts as a success: the
                                // decrypted reply is returned and deviceIDSource is left
                                // unchanged.
                                task.accountService.retryCount = 0;
                                Logger.d("loginOthersService", (new StringBuilder()).append("loginOthersService-onResponse:").append(response.toString()).toString());
                                if (task.callback != null) {
                                    task.callback.onSuccess(s1);
                                }
                            }
                        } catch (Exception exception) {
                            onFailure(null, null);
                            exception.printStackTrace();
                        }
                    } else
                        onFailure(null, null);

                } else {
                    if (task.callback != null) {
                        if (response != null) {
                            Logger.d("loginOthersService", (new StringBuilder()).append("loginOthersService-onFailure:").append(response.toString()).toString());
                        }
                        // For a non-2xx reply the caller gets the Response's toString text; for a
                        // null response, an empty string.
                        task.callback.onFailure(response != null ? response.toString() : "");
                    }
                }
            }
        }
    }
/**
 * 用户登录
 */
public void loginByOtherNew(HashMap params, final ResultCallback<String> callBack) {
    // Third-party login with optional mobile binding. The caller's String callback gets the
    // decrypted signStr, the decrypted reply, or an error text.
    ApiClient.getInstance().fetchAppToken(new OtherLoginNewTask(this, callBack, params));
}

    /**
     * Token callback for loginByOtherNew. It keeps the callback and params for a token-error
     * retry.
     */
    class OtherLoginNewTask implements ResultCallback<String> {
        final AccountService accountService;
        final ResultCallback<String> callback;
        final HashMap params;

        OtherLoginNewTask(AccountService service, ResultCallback<String> resultCallback, HashMap hashmap) {
            accountService = service;
            callback = resultCallback;
            params = hashmap;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String s) {
            handleResult(s);
        }

        public void handleResult(String s) {
            if (callback != null) {
                callback.onFailure("");
            }
        }

        @Override
        public void onSuccess(String s) {
            sendOtherLoginNew(s);
        }

        /**
         * Extends the loginByOther request with mobile binding. verifyCode, bindDataCode and
         * unionid become "" when empty, so an absent value is signed as empty rather than as
         * "null"; code, uType and nickName get no such treatment.
         */
        public void sendOtherLoginNew(String s) {

            if (callback != null) {
                callback.onStart();
            }
            HashMap hashmap = CommonParams.getCommonParams();
            try {
                String s2 = (String) hashmap.get("nonce");
                String s3 = (String) hashmap.get("deviceID");
                String s4 = (String) hashmap.get("resVersion");

                String bindDataCodeStr = (String) params.get("bindDataCode");
                String mobileStr = (String) params.get("mobile");
                String verifyCodeStr = (String) params.get("verifyCode");

                // Default country code. When a mobile is given, this value is written into params,
                // replacing any countryCode the caller set.
                String countryCodeStr = "0086";

                verifyCodeStr = StringUtils.isEmpty(verifyCodeStr) ? "" : verifyCodeStr;
                bindDataCodeStr = StringUtils.isEmpty(bindDataCodeStr) ? "" : bindDataCodeStr;

                String unionidStr = StringUtils.isEmpty((String) params.get("unionid")) ? "" : (String) params.get("unionid");


                // Without a mobile, both mobile and countryCode are signed as empty, and params
                // keeps whatever the caller put under those keys.
                if (StringUtils.isEmpty(mobileStr)) {
                    mobileStr = "";
                    countryCodeStr = "";
                } else {
                    if (!StringUtils.isEmpty(mobileStr)) {
                        // If encryption throws, the plain number is still written to params and
                        // signed below.
                        if (StringUtils.isPhoneNumber(mobileStr)) {
                            try {
                                mobileStr = SignUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", mobileStr);
                            } catch (GeneralSecurityException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    params.put("mobile", mobileStr);
                    params.put("countryCode", countryCodeStr);

                }


                // The order is tenant, nonce, timeStamp, version, appVersion, resVersion, code,
                // unionid, uType, nickName, mobile, countryCode, verifyCode, bindDataCode,
                // deviceID, source, with a key from the token and "/api/loginByOtherNewDy". Unlike
                // loginByOther, unionid is signed and is never removed from params.
                String s5 = SignUtil.encrypt(StringUtils.signKey(s, "/api/loginByOtherNewDy"), (new StringBuilder()).append((String) hashmap.get("tenant")).append(s2).append((String) hashmap.get("timeStamp")).append((String) hashmap.get("version")).append((String) hashmap.get("appVersion")).append(s4).append((String) params.get("code")).append(unionidStr).append((String) params.get("uType")).append((String) params.get("nickName")).append(mobileStr).append(countryCodeStr).append(verifyCodeStr).append(bindDataCodeStr).append((String) hashmap.get("deviceID")).append((String) hashmap.get("source")).toString());
                params.put("deviceID", (String) hashmap.get("deviceID"));
                params.put("source", (String) hashmap.get("source"));
                params.put("sign", s5);

                String faceUrl = (String) params.get("faceUrl");
                // Encoding happens after signing, as in sendOtherLogin, so a null faceUrl or
                // nickName throws into the catch below and no request is sent.
                params.put("faceUrl", URLEncoder.encode(faceUrl, "utf-8"));//附带转码
                String nickName = (String) params.get("nickName");
                params.put("nickName", URLEncoder.encode(nickName, "utf-8"));//附带转码


                api = ApiClient.create(ApiService.class);
                String s6 = StringUtils.requestDigest(null, params);
                // The common-params map is passed on so the callback can rebuild deviceIDSource
                // from its nonce and deviceID.
                api.postSigned(s6, AccountUrls.getInstance().getLoginByOtherNewUrl(), params, (String) hashmap.get("tenant"), s, (String) hashmap.get("timeStamp"), s2, (String) hashmap.get("version"), (String) hashmap.get("UserAgent")).enqueue(new OtherLoginNewCallback(this, s2, s3, hashmap));

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Reply handler for loginByOtherNew. Its structure matches OtherLoginCallback, but server
         * failures carry the decrypted reply instead of the fixed message.
         */
        class OtherLoginNewCallback implements retrofit2.Callback {
            final OtherLoginNewTask task;
            final String nonce;
            final String deviceId;
            final HashMap params;

            OtherLoginNewCallback(OtherLoginNewTask otherLoginNewTask, String s, String s1, HashMap hashmap) {
                task = otherLoginNewTask;
                nonce = s;
                deviceId = s1;
                params = hashmap;
            }

            @Override
            public void onFailure(Call call, Throwable Throwable) {
                if (task.callback != null) {
                    if (Throwable != null) {
                        Logger.d("loginOthersService", (new StringBuilder()).append("loginOthersService-onFailure:").append(Throwable.getMessage()).toString());

                        task.callback.onFailure(Throwable.getMessage());
                    } else {

                        task.callback.onFailure("请求失败，请稍后重试。");
                    }

                }
            }

            @Override
            public void onResponse(Call call, retrofit2.Response response) {

                String s = "";
                if (response != null && response.isSuccessful()) {
                    s = response.body().toString();
                    String s1;
                    if (!StringUtils.isBlank(s)) {
                        try {
                            s1 = StringUtils.decryptResponse(nonce, deviceId, s);
                            JSONObject jsonobject = new JSONObject(s1);
                            if (jsonobject.has("success") && jsonobject.has("msg")) {
                                if (!jsonobject.optBoolean("success")) {
                                    if (CommonParams.isTokenError(jsonobject.optString("msg"))) {
                                        task.accountService.store.remove("app_token");
                                        if (accountService.retryCount < 3) {
                                            accountService.loginByOtherNew(task.params, task.callback);
                                            task.accountService.retryCount = task.accountService.retryCount + 1;
                                        } else {
                                            // When the retries are used up, and for non-token
                                            // failures, onFailure receives the whole decrypted
                                            // reply s1, whereas loginByOther sends the fixed
                                            // retry-later message.
                                            task.callback.onFailure(s1);
                                        }
                                    } else {
                                        task.callback.onFailure(s1);
                                    }
                                } else {
                                    task.accountService.retryCount = 0;
                                    try {
                                        // Sets the application-wide key from the fixed prefix plus
                                        // this request's nonce and deviceID before decrypting
                                        // signStr with it.
                                        ReaderApplication.getInstace().deviceIDSource = (new StringBuilder()).append("ENCRYPTION_KEY_PLACEHOLDER").append((String) params.get("nonce")).append((String) params.get("deviceID")).toString();

                                        String s2 = jsonobject.optString("signStr");
                                        if (!StringUtils.isEmpty(s2)) {
                                            s2 = s2.replaceAll(" ", "+");
                                            String s3 = SignUtil.decrypt(ReaderApplication.getInstace().deviceIDSource, s2);
                                            if (task.callback != null) {
                                                task.callback.onSuccess(s3);
                                            }
                                        } else {
                                            if (task.callback != null) {
                                                task.callback.onSuccess(s1);
                                            }
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                        onFailure(null, null);
                                    }
                                }
                            } else {
                                // A reply missing success or msg is a success carrying the
                                // decrypted reply; deviceIDSource is not updated.
                                task.accountService.retryCount = 0;
                                Logger.d("loginOthersService", (new StringBuilder()).append("loginOthersService-onResponse:").append(response.toString()).toString());
                                if (task.callback != null) {
                                    task.callback.onSuccess(s1);
                                }
                            }
                        } catch (Exception exception) {
                            onFailure(null, null);
                            exception.printStackTrace();
                        }
                    } else
                        onFailure(null, null);

                } else {

                    if (task.callback != null) {
                        if (response != null) {
                            Logger.d("loginOthersService", (new StringBuilder()).append("loginOthersService-onFailure:").append(response.toString()).toString());
                        }
                        task.callback.onFailure(response != null ? response.toString() : "");
                    }
                }
            }
        }
    }

    /**
     * 用户登录
     *
     * @param params   "mobile" , "password"
     */
    public void login(HashMap params, final ResultCallback<String> callBack) {

        // Encrypts a phone-number mobile in params before the token fetch. A token-error retry
        // re-enters here with the same, already changed params map.
        String mobileStr = (String) params.get("mobile");
        if (!StringUtils.isEmpty(mobileStr)) {
            if (StringUtils.isPhoneNumber(mobileStr)) {
                try {
                    mobileStr = SignUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", mobileStr);
                    params.put("mobile", mobileStr);
                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }
            }
        }

        ApiClient.getInstance().fetchAppToken(new LoginTask(this, callBack, params));
    }

    /**
     * Token callback for login. It keeps the caller's callback and the params map for a
     * token-error retry.
     */
    class LoginTask implements ResultCallback<String> {
        final AccountService accountService;
        final ResultCallback<String> callback;
        final HashMap params;

        LoginTask(AccountService service, ResultCallback<String> resultCallback, HashMap hashmap) {
            accountService = service;
            callback = resultCallback;
            params = hashmap;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String s) {
            handleResult(s);
        }

        public void handleResult(String s) {
            if (callback != null) {
                callback.onFailure("");
            }
        }

        @Override
        public void onSuccess(String s) {
            sendLogin(s);
        }

        /**
         * Posts the mobile-and-password login with token s. A GeneralSecurityException from
         * signing is printed and no request is sent after onStart.
         */
        public void sendLogin(String s) {
            if (callback != null) {
                callback.onStart();
            }
            HashMap hashmap = CommonParams.getCommonParams();
            try {
                // encryptMode is set to "1" in params, and the signature appends the literal "1"
                // instead of reading params, so the two always match.
                params.put("encryptMode", "1");

                String s2 = (String) hashmap.get("nonce");
                String s3 = (String) hashmap.get("deviceID");
                String s4 = (String) hashmap.get("resVersion");
                // The order is tenant, nonce, timeStamp, version, appVersion, resVersion, mobile,
                // password, "1", deviceID, source, with a key from the token and "/api/loginDy".
                String s5 = SignUtil.encrypt(StringUtils.signKey(s, "/api/loginDy"), (new StringBuilder()).append((String) hashmap.get("tenant")).append(s2).append((String) hashmap.get("timeStamp")).append((String) hashmap.get("version")).append((String) hashmap.get("appVersion")).append(s4).append((String) params.get("mobile")).append((String) params.get("password")).append("1").append((String) hashmap.get("deviceID")).append((String) hashmap.get("source")).toString());
                params.put("deviceID", (String) hashmap.get("deviceID"));
                params.put("source", (String) hashmap.get("source"));
                params.put("sign", s5);

                api = ApiClient.create(ApiService.class);
                String s6 = StringUtils.requestDigest(null, params);
                // The user agent comes from WebViewUtils.buildUserAgent() here, while the other
                // operations send the "UserAgent" common parameter.
                api.postSigned(s6, AccountUrls.getInstance().getLoginUrl(), params, (String) hashmap.get("tenant"), s, (String) hashmap.get("timeStamp"), s2, (String) hashmap.get("version"), WebViewUtils.buildUserAgent()).enqueue(new LoginCallback(this, s2, s3, hashmap));

            } catch (GeneralSecurityException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Reply handler for login. It decides between a retry, a failure message and the decrypted
         * account data.
         */
        class LoginCallback implements retrofit2.Callback {
            final LoginTask task;
            final String nonce;
            final String deviceId;
            final HashMap params;

            LoginCallback(LoginTask loginTask, String s, String s1, HashMap hashmap) {
                task = loginTask;
                nonce = s;
                deviceId = s1;
                params = hashmap;
            }

            @Override
            public void onFailure(Call call, Throwable Throwable) {
                if (task.callback != null) {
                    // Only the exception text is logged; the caller gets an empty failure message.
                    Logger.d("loginService", (new StringBuilder()).append("loginService-onFailure:").append(Throwable.getMessage()).toString());
                    if (task.callback != null) {
                        task.callback.onFailure("");
                    }
                }
            }

            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                String s = "";
                if (response != null && response.isSuccessful()) {
                    s = response.body().toString();
                    String s1;
                    if (!StringUtils.isBlank(s)) {
                        try {
                            s1 = StringUtils.decryptResponse(nonce, deviceId, s);
                            JSONObject jsonobject = new JSONObject(s1);
                            if (jsonobject.has("success") && jsonobject.has("msg")) {
                                if (!jsonobject.optBoolean("success")) {
                                    String s2 = jsonobject.optString("msg");
                                    if (CommonParams.isTokenError(s2)) {
                                        task.accountService.store.remove("app_token");
                                        // When the retries are used up, onFailure receives the
                                        // server's msg text s2.
                                        if (accountService.retryCount < 3) {
                                            accountService.login(task.params, task.callback);
                                            task.accountService.retryCount = task.accountService.retryCount + 1;
                                        } else if (task.callback != null) {
                                            task.callback.onFailure(s2);
                                        }
                                    } else if (!StringUtils.isBlank(s2)) {
                                        if (task.callback != null) {
                                            Logger.d("loginService", (new StringBuilder()).append("loginService msg not null -onFailure:").append(response.toString()).toString());
                                            task.callback.onFailure(s2);
                                        }
                                    } else if (task.callback != null) {
                                        Logger.d("loginService", (new StringBuilder()).append("loginService-onFailure:").append(response.toString()).toString());
                                        task.callback.onFailure("");
                                    }
                                } else {
                                    task.accountService.retryCount = 0;
                                    // The key is rebuilt from the fixed prefix and this request's
                                    // nonce and deviceID before it is used to decrypt signStr.
                                    ReaderApplication.getInstace().deviceIDSource = (new StringBuilder()).append("ENCRYPTION_KEY_PLACEHOLDER").append((String) params.get("nonce")).append((String) params.get("deviceID")).toString();

                                    Logger.d("loginService", (new StringBuilder()).append("loginService-onResponse:").append(response.toString()).toString());
                                    String s4 = jsonobject.optString("signStr");
                                    if (!StringUtils.isEmpty(s4)) {
                                        // Spaces become '+' before decrypting, so "Ab c=" is
                                        // decrypted as "Ab+c=". Without a signStr, the caller gets
                                        // the whole decrypted reply.
                                        s4 = s4.replaceAll(" ", "+");
                                        String s5 = SignUtil.decrypt(ReaderApplication.getInstace().deviceIDSource, s4);
                                        if (task.callback != null) {
                                            task.callback.onSuccess(s5);
                                        }
                                    } else if (task.callback != null) {

                                        task.callback.onSuccess(s1);
                                    }
                                }
                            } else {
                                task.accountService.retryCount = 0;
                                Logger.d("loginService", (new StringBuilder()).append("loginService-onResponse:").append(response.toString()).toString());
                                // A reply missing success or msg: if it has a non-empty userInfo,
                                // that text is encrypted and then decrypted with the current
                                // deviceIDSource, which this branch does not set, and the
                                // decrypted result is returned. Otherwise the whole decrypted
                                // reply is returned.
                                String s3 = jsonobject.optString("userInfo");
                                if (!StringUtils.isEmpty(s3)) {
                                    s3 = SignUtil.encrypt(ReaderApplication.getInstace().deviceIDSource, s3);
                                    String s5 = SignUtil.decrypt(ReaderApplication.getInstace().deviceIDSource, s3);
                                    if (task.callback != null) {
                                        task.callback.onSuccess(s5);
                                    }
                                } else if (task.callback != null) {
                                    task.callback.onSuccess(s1);
                                }
                            }
                        } catch (Exception e) {
                            // Decryption, parsing or key errors are logged with the response and
                            // reported as an empty failure.
                            if (task.callback != null) {
                                Logger.d("loginService", (new StringBuilder()).append("loginService-onFailure:").append(response.toString()).toString());
                                task.callback.onFailure("");
                            }
                            e.printStackTrace();
                        }
                    } else if (task.callback != null) {
                        Logger.d("loginService", (new StringBuilder()).append("loginService-onFailure:").append(response.toString()).toString());
                        task.callback.onFailure("");
                    }
                } else if (task.callback != null) {
                    if (response != null) {
                        Logger.d("loginService", (new StringBuilder()).append("loginService-onFailure:").append(response.toString()).toString());
                    }
                    task.callback.onFailure("");
                }
            }
        }
    }

    /**
     * 注册新用户
     *
     * @param params   "mobile" , "password"
     */
    public void register(HashMap params, final BoolResultCallback callBack) {
        // Encrypts a phone-number mobile in params before the token fetch. A token-error retry
        // re-enters here with the same params map.
        String mobileStr = (String) params.get("mobile");
        if (!StringUtils.isEmpty(mobileStr)) {
            if (StringUtils.isPhoneNumber(mobileStr)) {
                try {
                    mobileStr = SignUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", mobileStr);
                    params.put("mobile", mobileStr);
                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }

            }
        }
        ApiClient.getInstance().fetchAppToken(new RegisterTask(this, callBack, params));

    }

    /**
     * Token callback for register. It keeps the caller's callback and the params map for a
     * token-error retry.
     */
    class RegisterTask implements ResultCallback<String> {
        final AccountService accountService;
        final BoolResultCallback callback;
        final HashMap params;

        RegisterTask(AccountService service, BoolResultCallback bResultCallback, HashMap hashmap) {
            accountService = service;
            callback = bResultCallback;
            params = hashmap;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String s) {
            handleResult(s);
        }

        public void handleResult(String s) {
            if (callback != null) {
                callback.onFailure(false, "");
            }
        }

        @Override
        public void onSuccess(String s) {
            sendRegister(s);
        }

        /**
         * Posts the registration request with token s. A signing error is printed and no request
         * is sent after onStart.
         */
        public void sendRegister(String s) {

            if (callback != null) {
                callback.onStart();
            }
            HashMap hashmap = CommonParams.getCommonParams();
            try {
                String s2 = (String) hashmap.get("nonce");
                String s3 = (String) hashmap.get("deviceID");
                String s4 = (String) hashmap.get("resVersion");
                // The order is tenant, nonce, timeStamp, version, appVersion, resVersion, mobile,
                // nickName, password, encryptMode, verifyCode, deviceID, source, with a key from
                // the token and "/api/registerDy". An absent encryptMode is signed as "null".
                String s5 = SignUtil.encrypt(StringUtils.signKey(s, "/api/registerDy"), (new StringBuilder()).append((String) hashmap.get("tenant")).append(s2).append((String) hashmap.get("timeStamp")).append((String) hashmap.get("version")).append((String) hashmap.get("appVersion")).append(s4).append((String) params.get("mobile")).append((String) params.get("nickName")).append((String) params.get("password")).append((String) params.get("encryptMode")).append((String) params.get("verifyCode")).append((String) hashmap.get("deviceID")).append((String) hashmap.get("source")).toString());
                params.put("deviceID", (String) hashmap.get("deviceID"));
                params.put("source", (String) hashmap.get("source"));
                params.put("sign", s5);

                api = ApiClient.create(ApiService.class);
                String s6 = StringUtils.requestDigest(null, params);
                api.postSigned(s6, AccountUrls.getInstance().getRegisterUrl(), params, (String) hashmap.get("tenant"), s, (String) hashmap.get("timeStamp"), s2, (String) hashmap.get("version"), (String) hashmap.get("UserAgent")).enqueue(new RegisterCallback(this, s2, s3, hashmap));

            } catch (GeneralSecurityException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Reply handler for register. It reports to a BoolResultCallback and may write the "login"
         * store entry.
         */
        class RegisterCallback implements retrofit2.Callback {
            final RegisterTask task;
            final String nonce;
            final String deviceId;
            final HashMap params;

            RegisterCallback(RegisterTask registerTask, String s, String s1, HashMap hashmap) {
                task = registerTask;
                nonce = s;
                deviceId = s1;
                params = hashmap;
            }

            @Override
            public void onFailure(Call call, Throwable Throwable) {
                Logger.d("registService", (new StringBuilder()).append("registService,onResponse:").append(Throwable.getMessage()).toString());
                if (task.callback != null) {
                    task.callback.onFailure(false, "");
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
            }

            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                // Every reply is logged before its status is checked.
                Logger.d("registService", (new StringBuilder()).append("registService,onResponse:").append(response.toString()).toString());
                if (response.isSuccessful()) {
                    String s = response.body().toString();
                    String s1;
                    if (!StringUtils.isBlank(s)) {
                        try {
                            s1 = StringUtils.decryptResponse(nonce, deviceId, s);
                            JSONObject jsonobject = new JSONObject(s1);
                            if (jsonobject.has("success") && jsonobject.has("msg")) {

                                if (!jsonobject.optBoolean("success")) {
                                    String s2 = jsonobject.optString("msg");
                                    if (CommonParams.isTokenError(s2)) {
                                        task.accountService.store.remove("app_token");
                                        // When the retries are used up, the msg text s2 is
                                        // reported with false.
                                        if (accountService.retryCount < 3) {
                                            accountService.register(task.params, task.callback);
                                            task.accountService.retryCount = task.accountService.retryCount + 1;
                                        } else if (task.callback != null) {
                                            task.callback.onFailure(false, s2);
                                        }
                                    } else if (!StringUtils.isBlank(s2)) {
                                        if (task.callback != null) {
                                            Logger.d("loginService", (new StringBuilder()).append("loginService msg not null -onFailure:").append(response.toString()).toString());
                                            task.callback.onFailure(false, s2);
                                        }
                                    } else if (task.callback != null) {
                                        task.callback.onFailure(false, "");
                                        Logger.d("MemberCenterMsg:", "result is failure!");
                                    }
                                } else {
                                    task.accountService.retryCount = 0;
                                    // The key is rebuilt from the fixed prefix and this request's
                                    // nonce and deviceID, as in the login paths.
                                    ReaderApplication.getInstace().deviceIDSource = (new StringBuilder()).append("ENCRYPTION_KEY_PLACEHOLDER").append((String) params.get("nonce")).append((String) params.get("deviceID")).toString();

                                    Logger.d("loginService", (new StringBuilder()).append("loginService-onResponse:").append(response.toString()).toString());
                                    String s3 = jsonobject.optString("signStr");
                                    if (!StringUtils.isEmpty(s3)) {
                                        // signStr is decrypted only when it ends with "=". For
                                        // example, "xyz=" is decrypted after the space-to-'+'
                                        // repair, while "xyz" is not, and the caller gets the
                                        // whole decrypted reply instead.
                                        if (s3.endsWith("=")) {
                                            s3 = s3.replaceAll(" ", "+");
                                            String s4 = SignUtil.decrypt(ReaderApplication.getInstace().deviceIDSource, s3);
                                            if (task.callback != null) {
                                                task.callback.onSuccess(true, s4);
                                            }
                                        } else if (task.callback != null) {

                                            task.callback.onSuccess(true, s1);
                                        }
                                    } else if (task.callback != null) {

                                        task.callback.onSuccess(true, s1);

                                    }
                                }
                            } else {
                                task.accountService.retryCount = 0;
                                // Stores the response body as received, before decryption, under
                                // "login", then reports the decrypted reply as a success.
                                task.accountService.store.put("login", response.body().toString());
                                if (task.callback != null) {
                                    task.callback.onSuccess(true, s1);
                                    Logger.d("MemberCenterMsg:", "result is successful!");
                                }
                            }
                        } catch (Exception e2) {
                            // Any decryption, parsing or key error ends in an empty failure.
                            e2.printStackTrace();
                            if (task.callback != null) {
                                task.callback.onFailure(false, "");
                            }
                        }
                    } else if (task.callback != null) {
                        task.callback.onFailure(false, "");
                        Logger.d("MemberCenterMsg:", "result is failure!");
                    }
                } else if (task.callback != null) {
                    task.callback.onFailure(false, "");
                    Logger.d("MemberCenterMsg:", "result is failure!");
                }
            }
        }
    }

}

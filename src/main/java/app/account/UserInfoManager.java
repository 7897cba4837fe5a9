/*
 * Sends a user-info change in three stages that must run in order: fetch an app token, sign the
 * request with it, then POST the parameters and map the decrypted reply onto the caller's
 * ResultCallback. The signature, the request headers and the decryption all use one CommonParams
 * snapshot, so nonce, timeStamp and deviceID match across them. The manager is a lazily built
 * singleton that also holds a CacheManager.
 */
package app.account;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;

import app.api.ApiClient;
import app.cache.CacheManager;
import logging.Logger;
import network.ApiService;
import network.RetrofitClient;
import app.presenter.SignUtil;
import app.request.AccountGuard;
import callback.ResultCallback;
import app.login.LoginSession;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoManager {

    private volatile static UserInfoManager instance;

    private UserInfoManager() {
    }

    /**
     * Created when the singleton is built, so ReaderApplication.applicationContext must be set
     * before the first getInstance() call.
     */
    public CacheManager store = CacheManager.getInstance(ReaderApplication.applicationContext);

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (AccountGuard.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }


    /**
     * params is changed in place: deviceID, source, sign and, when logged in, unionid are added.
     * It should hold password and encryptMode, because both go into the signature. callback may be
     * null, and every call to it is guarded.
     */
    public void modifyUserInfo(final HashMap params, final ResultCallback<String> callback) {
        ApiClient.getInstance().fetchAppToken(new ResultCallback<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String token) {
                handleSuccess(token);
            }

            @Override
            public void onFailure(String message) {
                // A token failure reaches the caller as an empty message, and the token error text
                // is not passed on.
                handleError(message);
            }

            private void handleSuccess(final String appToken) {
                // One snapshot serves the signature, the headers and the later decryption, so
                // nonce and timeStamp agree everywhere.
                final HashMap mParams = CommonParams.getCommonParams();
                final String nonce = (String) mParams.get("nonce");
                final String deviceId = (String) mParams.get("deviceID");
                String version = (String) mParams.get("version");
                // The key depends on both the token and this endpoint path, so the path must match
                // the URL that is posted to.
                String signUrl = StringUtils.signKey(appToken, "/api/modifyUserInfoDy");
                String sign = null;
                try {
                    String libVer = (String) mParams.get("resVersion");
                    // Values are joined in a fixed order with no separators, and a missing value
                    // becomes the text "null". For example, tenant "7" and nonce "ab" make the
                    // string start "7ab".
                    String cnt = mParams.get("tenant")
                            + nonce
                            + mParams.get("timeStamp")
                            + mParams.get("version")
                            + mParams.get("appVersion")
                            + libVer
                            + mParams.get("uid")
                            + params.get("password")
                            + params.get("encryptMode")
                            + mParams.get("deviceID")
                            + mParams.get("source");
                    sign = SignUtil.sign(signUrl, cnt);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                // These are copied into params after signing; the signature already covers them
                // through mParams.
                params.put("deviceID", mParams.get("deviceID"));
                params.put("source", mParams.get("source"));
                String uId = LoginSession.getInstance().getUnionId();
                ReaderApplication.getInstace().getAccountInfo();
                // unionid is sent only for a logged-in session with a non-empty id, and it is not
                // part of the signed string.
                if (LoginSession.getInstance().isLoggedIn() && !StringUtils.isEmpty(uId)) {
                    params.put("unionid", uId);
                }
                params.put("sign", sign);
                ApiService service = RetrofitClient.create(ApiService.class);
                // The digest is taken after sign is inserted, so it covers the signature as well.
                String qStr = StringUtils.requestDigest(null, params);
                Logger.info("test55", "modifyUserInfoDy传参：" + params.keySet());

                service.postSigned(qStr,
                        AccountUrls.getInstance().getModifyUserInfoUrl(),
                        params,
                        (String) mParams.get("tenant"),
                        appToken,
                        (String) mParams.get("timeStamp"),
                        nonce,
                        version,
                        WebViewUtils.getUserAgent()
                ).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response != null && response.isSuccessful()) {
                            String sResponseBody = response.body().toString();
                            // An empty body on a successful HTTP response invokes no callback at
                            // all.
                            if (!StringUtils.isEmpty(sResponseBody)) {
                                try {
                                    // Decrypted with the nonce and deviceId of this same request.
                                    sResponseBody = StringUtils.decryptResponse(nonce, deviceId, sResponseBody);
                                    JSONObject mRootObj = new JSONObject(sResponseBody);
                                    boolean isSuccess = mRootObj.optBoolean("success");
                                    // success true maps to onSuccess unless auditStatusList has
                                    // entries. {"success":true,"auditStatusList":[x]} goes to
                                    // onFailure with the body, while an empty or absent list goes
                                    // to onSuccess.
                                    if (isSuccess) {
                                        if (callback != null) {
                                            JSONArray array = mRootObj.optJSONArray("auditStatusList");
                                            if (array != null && !StringUtils.isEmpty(array.toString())) {
                                                if (array.length() > 0) {
                                                    if (callback != null) {
                                                        callback.onFailure(sResponseBody);
                                                    }
                                                } else {
                                                    callback.onSuccess(sResponseBody);
                                                }
                                            } else {
                                                callback.onSuccess(sResponseBody);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(sResponseBody);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.debug("JSON", "JSON:" + e.getMessage());
                                    // Calls this anonymous Callback's own onFailure, so a
                                    // decryption or JSON error becomes onFailure("").
                                    onFailure(null, null);
                                }
                            }


                        } else if (response != null) {
                            try {
                                // For a non-2xx response the HTTP status message is passed as the
                                // failure text.
                                String sResponseBody = response.message();
                                if (callback != null) {
                                    callback.onFailure(sResponseBody);
                                }
                            } catch (Exception EE) {
                                EE.printStackTrace();
                                onFailure(null, null);
                            }
                        } else {
                            onFailure(null, null);
                        }
                    }
                })

                ;
            }

            private void handleError(String message) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        });

    }


}

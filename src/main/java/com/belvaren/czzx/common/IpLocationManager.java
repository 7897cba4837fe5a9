/*
 * Looks up the device's IP-based location at most once per process and publishes it to
 * ReaderApplication. requestLocation first checks consent, a config switch and any stored result,
 * then fetches an app token, signs a request from the common parameters and sends it
 * asynchronously through the Retrofit ApiService. The reply is decrypted and read either as an
 * error envelope or as an IPLBSAddressBean. A successful bean is stored in
 * ReaderApplication.iplbsAddressBean and handed to the registered callback. reset drops both the
 * callback and the singleton, so the next getInstance builds a fresh manager.
 */
package com.belvaren.czzx.common;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.beans.IPLBSAddressBean;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import network.ApiService;
import network.RetrofitClient;
import app.presenter.SignUtil;
import logging.Logger;

public class IpLocationManager {
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static IpLocationManager instance = null;
    
    /**
     * Created on the first signed request and reused for the rest of this instance's life.
     */
    private ApiService apiService = null;
    /**
     * Holds a single listener: setCallback replaces any earlier one, and reset clears it.
     */
    private IpLocationCallback callback;
    // 回调接口
    public interface IpLocationCallback {
        void onLocated(IPLBSAddressBean IPLBSAddressBean);
    }

    ReaderApplication app = ReaderApplication.getInstace();

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static IpLocationManager getInstance() {
        if (instance == null) {
            synchronized (IpLocationManager.class) {
                if (instance == null) {
                    instance = new IpLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parameters are concatenated without URL encoding, so every value must already be safe to
     * place in a query string.
     */
    private static String buildIplbsUrl(String sid, String deviceID, String source, String sign) {
        return "https://h5.portal.example/api/appIPLBSAddress?sid=" + sid + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * After reset, a caller still holding this object can use it, but getInstance returns a new
     * manager with no callback and retryCount 0.
     */
    public void reset() {
        callback = null;
        if (instance != null) {
            instance = null;
        }
    }

    public void setCallback(IpLocationCallback callback) {
        this.callback = callback;
    }
    /**
     * Counts token-error retries on this instance; it is never reset here, so it caps retries over
     * the instance's whole life.
     */
    public int retryCount = 0;
    /**
     * Returns without any network call when privacy is not agreed, automatic location is off, or a
     * location is already stored. Each of these paths calls reset, so a callback set beforehand
     * will never fire.
     */
    public void requestLocation() {
        if (!ReaderApplication.getInstace().isAgreePrivacy) {
            reset();
            return;
        }
        if (!ReaderApplication.getInstace().configBean.ListFunctionSetting.isAutoCheckLocationColumn) {
            reset();
            return;
        }

        if (ReaderApplication.iplbsAddressBean != null) {
            reset();
            return;
        }
        // Runs asynchronously; the result is the token on success and a message on failure, and
        // both are cast to String.
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(final Object result) {
                logFailure((String) result);
            }

            @Override
            public void onSuccess(final Object result) {
                handleLocation((String) result);
            }

            public void handleLocation(final String result) {
                // One snapshot of the common parameters. Its nonce and deviceID are also used
                // later for decryption, so the request and the reply use the same values.
                HashMap spMap = CommonParams.getCommonParams();
                try {
                    String efs = StringUtils.signKey(result, "/api/appIPLBSAddress");
                    String nonce = (String) spMap.get("nonce");
                    String deviceID = (String) spMap.get("deviceID");
                    String versionApp = (String) spMap.get("resVersion");
                    // Concatenation order is fixed: tenant, nonce, timeStamp, version, appVersion,
                    // resVersion, deviceID, source. Reordering it changes the signature the server
                    // checks.
                    String str_sign = (String) spMap.get("tenant") + nonce + (String) spMap.get("timeStamp") + (String) spMap.get("version") + (String) spMap.get("appVersion") + versionApp + (String) spMap.get("deviceID") + (String) spMap.get("source");
                    // efs, derived from the token and the API path, keys the signature over
                    // str_sign.
                    String sortStr = SignUtil.sign(efs, str_sign);


                    if (apiService == null) {
                        apiService = RetrofitClient.create(ApiService.class);
                    }

                    String urlFullIPLBS = buildIplbsUrl((String) spMap.get("sid"), (String) spMap.get("deviceID"), (String) spMap.get("source"), sortStr);
                    // A digest of the complete URL, including the sign parameter, passed as the
                    // first argument of getSigned.
                    String signIPLBS = StringUtils.requestDigest(urlFullIPLBS, null);

                    apiService.getSigned(signIPLBS, urlFullIPLBS, (String) spMap.get("tenant"), result, (String) spMap.get("timeStamp"), (String) spMap.get("nonce"), (String) spMap.get("version"), (String) spMap.get("UserAgent")).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                // The body's toString() is taken as the encrypted reply text.
                                String tmpResultTxt = response.body().toString();
                                if (!StringUtils.isBlank(tmpResultTxt)) {
                                    try {
                                        tmpResultTxt = StringUtils.decryptResponse(nonce, deviceID, tmpResultTxt);
                                        String resultStr = tmpResultTxt;
                                        JSONObject jSONObject = new JSONObject(resultStr);
                                        // Both keys present marks an error envelope; a location
                                        // reply is expected to have neither. An envelope with
                                        // success true is still treated as failure.
                                        if (jSONObject.has("success") && jSONObject.has("msg")) {
                                            boolean act = jSONObject.optBoolean("success");
                                            if (!act) {
                                                String tmpMsg = jSONObject.optString("msg");
                                                if (CommonParams.isTokenError(tmpMsg)) {
                                                    // appToken 失效：清除后重试，最多 3 次
                                                    CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                                    // Allows three retries, at counts 0, 1 and 2.
                                                    // Because requestLocation returns at once, the
                                                    // increment happens before the retry's reply
                                                    // arrives. A retry can still stop at
                                                    // requestLocation's gates.
                                                    if(retryCount<3){
                                                        requestLocation();
                                                        retryCount++;
                                                    }
                                                } else {
                                                    // Calls this Callback's own onFailure, which only
                                                    // logs; the location callback is not notified.
                                                    onFailure(null,null);
                                                }
                                            } else {
                                                onFailure(null,null);
                                            }
                                        } else {
                                            // The location fields below are copied into the
                                            // application even when isSuccess is false.
                                            IPLBSAddressBean IPLBSAddressBean = com.belvaren.czzx.welcome.beans.IPLBSAddressBean.objectFromData(resultStr);
                                            // 解析结果
                                            ReaderApplication.getInstace().province = (IPLBSAddressBean.getProvince());
                                            ReaderApplication.getInstace().nation = (IPLBSAddressBean.getNation());
                                            ReaderApplication.getInstace().city = (IPLBSAddressBean.getCity());
                                            ReaderApplication.getInstace().ip = (IPLBSAddressBean.getIp());
                                            ReaderApplication.getInstace().district = (IPLBSAddressBean.getDistrict());
                                            Logger.info("ipaddress", "==========" + IPLBSAddressBean);
                                            // Storing only a successful bean makes later
                                            // requestLocation calls return before any network
                                            // request.
                                            if ((IPLBSAddressBean.isSuccess())) {
                                                ReaderApplication.iplbsAddressBean = IPLBSAddressBean;
                                                if (callback != null) {
                                                    callback.onLocated(ReaderApplication.iplbsAddressBean);
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Any failure in decryption, JSON parsing or bean handling
                                        // is logged, then passed to onFailure, which logs again.
                                        Logger.debug("JSON", "JSON:" + ex.getMessage());
                                        onFailure(null,null);
                                    }
                                } else {
                                    Logger.info("ipaddress:", "result is blank!");
                                }
                            } else {
                                Logger.info("ipaddress:", "result is failure!");
                                onFailure(null,null);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // A network failure is only logged: there is no retry, and the
                            // registered callback is not called.
                            Logger.info("ipaddress:", "result is failure!");
                        }
                    });
                } catch (GeneralSecurityException e) {
                    // A signing failure abandons this attempt, leaving only the stack trace.
                    e.printStackTrace();
                }
            }

            public void logFailure(final String result) {
                Logger.info("ipaddress:", result);
            }
        });
    }
}

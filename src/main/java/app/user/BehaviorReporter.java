/*
 * Builds one signed Retrofit call per analytics event, and the caller decides when and how to run
 * it. The JSON request body describes the device, app version, network, carrier, screen size and
 * the location stored on the application object, with the event folded in as a string. getInstance
 * creates the instance together with the shared ApiService, and reportEvent creates a fresh
 * ApiService again on each call. Device facts are read anew on every call, not cached.
 */
package app.user;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.home.model.ForceUrlBean;
import com.belvaren.czzx.util.RandomUtils;
import com.belvaren.czzx.util.DensityUtil;
import com.belvaren.czzx.util.DeviceUtils;
import com.belvaren.czzx.util.NetTypeUtil;
import com.belvaren.czzx.util.OperatorUtil;

import logging.Logger;
import network.ApiService;
import network.RetrofitClient;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class BehaviorReporter {
    private static volatile BehaviorReporter instance;
    /**
     * Static and shared; assigned both in getInstance and in every reportEvent call.
     */
    private static ApiService api;

    //private constructor
    private BehaviorReporter() {
    }

    public static BehaviorReporter getInstance() {
        if (instance == null) {
            synchronized (BehaviorReporter.class) {
                if (instance == null) {
                    instance = new BehaviorReporter();
                    api = RetrofitClient.create(ApiService.class);

                }
            }
        }
        return instance;

    }

    /**
     * Returns the call unexecuted; nothing here enqueues it or handles its response.
     */
    public Call reportEvent(String url,String event, String remark) {

        // Seconds, not milliseconds. The same value goes into the event time, the timestamp
        // argument and the signature text, so all three agree.
        long timestamp = System.currentTimeMillis() / 1000;

        HashMap<String, String> params = CommonParams.getCommonParams();

        String appkey = ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.Four_force_AppKey;
        String markettype = DeviceUtils.getMarketType(ReaderApplication.getInstace());
        String versionname = DeviceUtils.getVersionName(ReaderApplication.getInstace());
        String devicetype = DeviceUtils.getDeviceType();
        String brand = DeviceUtils.getBrand();
        String ip = DeviceUtils.getIp();
        int nettype = NetTypeUtil.getNetType(ReaderApplication.getInstace());
        String network = "";
        // Network codes 1 to 4 map to labels, and any other code leaves network as the empty
        // string.
        if (nettype == 1) {
            network = "WIFI";
        } else if (nettype == 2) {
            network = "2G";
        } else if (nettype == 3) {
            network = "3G";
        } else if (nettype == 4) {
            network = "4G";
        }
        int width = DensityUtil.getScreenWidth(ReaderApplication.getInstace());
        int height = DensityUtil.getScreenHeight(ReaderApplication.getInstace());
        // Width then height joined by a colon, so a 1080 by 2340 screen gives "1080:2340".
        String resolution = width + ":" + height;
        int operatorType = DeviceUtils.getOperatorType();
        String operator = "";
        // Operator codes 1 to 3 map to fixed carrier names, and any other code sends an empty
        // operator.
        if (operatorType == 1) {
            operator = "中国移动";
        } else if (operatorType == 2) {
            operator = "中国联通";
        } else if (operatorType == 3) {
            operator = "中国电信";
        }
        String mcc = OperatorUtil.getMcc(ReaderApplication.getInstace());
        Logger.d("getNewsList", "-getNewsList-" + url);


        ForceUrlBean forceUrlBean = new ForceUrlBean();
        // The device id comes from the common parameter map under "deviceID"; it is null if that
        // map lacks the key.
        forceUrlBean.deviceId = params.get("deviceID");
        forceUrlBean.appName = "本地资讯";
        forceUrlBean.appKey = appkey;
        forceUrlBean.versionName = versionname;
        forceUrlBean.marketType = markettype;
        forceUrlBean.deviceType = devicetype;
        forceUrlBean.brand = brand;
        forceUrlBean.platform = "android";
        forceUrlBean.ip = ip;
        forceUrlBean.network = network;
        forceUrlBean.resolution = resolution;
        forceUrlBean.operator = operator;
        forceUrlBean.mcc = mcc;
        forceUrlBean.nation = ReaderApplication.getInstace().nation;
        forceUrlBean.province = ReaderApplication.getInstace().province;
        forceUrlBean.city = ReaderApplication.getInstace().city;
        forceUrlBean.district = ReaderApplication.getInstace().district;

        ForceUrlBean.ContentBean contentBean = new ForceUrlBean.ContentBean();
        contentBean.time = timestamp + "";
        contentBean.event = event;
        contentBean.remark = remark;
        // The event fields reach the body only as the string from ContentBean.toString, stored in
        // the content field.
        forceUrlBean.content = contentBean.toString();


        api = RetrofitClient.create(ApiService.class);

        // The whole request body is whatever ForceUrlBean.toString produces, sent with the
        // application/json media type.
        String body = forceUrlBean.toString();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                body);
        // 签名：appkey + 时间戳 + 盐值
        String flag = "appkey" + appkey + "timestamp" + timestamp + "YOUR_BEHAVIOR_SIGN_SALT";
        // The MD5 of "appkey" + key + "timestamp" + seconds + a fixed salt. With key k and
        // timestamp 1700, the hashed text begins "appkeyktimestamp1700" and ends with the salt.
        String md5 = RandomUtils.md5(flag);
        // The caller's url is passed through as a separate argument, so the same signed body can
        // go to whichever endpoint the caller names.
        Call call = api.reportBehavior(appkey, timestamp + "", md5, url, requestBody);
        return call;
    }
}

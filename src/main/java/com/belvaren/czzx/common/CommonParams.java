package com.belvaren.czzx.common;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

import app.cache.CacheManager;

/**
 * The parameters that every request carries, and the backend's URLs. The backend keeps the same
 * site, tenant, version constants and token-error text.
 */
public class CommonParams {
    public static final String SID = "zscz";
    public static final String TENANT = "czzx";
    public static final String SOURCE = "android";
    public static final String VERSION = "1";
    public static final String APP_VERSION = "1.0.0";
    public static final String RES_VERSION = "1";
    /**
     * The backend's answer to a missing, unknown or expired app token.
     */
    public static final String TOKEN_ERROR = "token无效";

    /**
     * One snapshot per request; the nonce is new each call.
     */
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SID);
        params.put("tenant", TENANT);
        params.put("source", SOURCE);
        params.put("version", VERSION);
        params.put("appVersion", APP_VERSION);
        params.put("resVersion", RES_VERSION);
        params.put("uid", getUid());
        params.put("deviceID", new DeviceIdHelper(ReaderApplication.applicationContext).getDeviceId2());
        params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("UserAgent", WebViewUtils.buildUserAgent());
        return params;
    }

    public static boolean isTokenError(String msg) {
        return TOKEN_ERROR.equals(msg);
    }

    public static String buildArticlesUrl(int lastRecID, int type, String sid, String columnId, int lastFileID, int rowNumber, String deviceId, String uid, String source, String sign) {
        return api("getArticlesDy") + "?sid=" + sid + "&cid=" + columnId + "&lastRecID=" + lastRecID + "&type=" + type
                + "&lastFileID=" + lastFileID + "&rowNumber=" + rowNumber + "&uid=" + uid + "&deviceID=" + deviceId + "&source=" + source + "&sign=" + sign;
    }

    public static String buildColumnsUrl(String sid, String columnId, String deviceId, String uid, String source, String sign) {
        return api("getColumnsDy") + "?sid=" + sid + "&cid=" + columnId + "&uid=" + uid + "&deviceID=" + deviceId + "&source=" + source + "&sign=" + sign;
    }

    public static String buildColumnsUrlWithFilter(String sid, String columnId, String deviceId, String filter, String uid, String source, String sign) {
        return buildColumnsUrl(sid, columnId, deviceId, uid, source, sign) + "&filter=" + filter;
    }

    private static String api(String name) {
        return ReaderApplication.getInstace().getBaseUrl() + "api/" + name;
    }

    /**
     * The logged-in user's id from the cached login, "0" when nobody is logged in.
     */
    private static String getUid() {
        String login = CacheManager.getInstance(ReaderApplication.applicationContext).getString("login");
        if (StringUtils.isEmpty(login)) {
            return "0";
        }
        try {
            return new JSONObject(login).optString("uid", "0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The session token of the phone-code requests; "" starts a new session.
     */
    private static String sessionToken = "";

    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    /** The outside content platform's login, through this backend. */
    public static String getValvozaLoginUrl() {
        return ReaderApplication.getInstace().getBaseUrl() + "valvoza/valvozaLogin";
    }

    /** The outside content platform's logout, through this backend. */
    public static String getValvozaLogoutUrl() {
        return ReaderApplication.getInstace().getBaseUrl() + "valvoza/valvozaLogout";
    }
}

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
     * The URL of one system message's details (MS2); key is the message id, msgId its link or "0".
     */
    public static String msgDetailParams(String sid, String key, String deviceID, String source, String msgId, String sign) {
        return api("getAppSysMsgInfo") + "?sid=" + sid + "&key=" + key + "&msgId=" + msgId + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of the user's unread system message ids (MS1).
     */
    public static String unreadMsgParams(String sid, String uid, String deviceID, String source, String sign) {
        return api("getAppSysMsgUnRead") + "?sid=" + sid + "&uid=" + uid + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL that marks a system message read (MS3); key is the message id, msgId the action or "0".
     */
    public static String readMsgParams(String sid, String uid, String key, String deviceID, String source, String msgId, String sign) {
        return api("readAppSysMsg") + "?sid=" + sid + "&uid=" + uid + "&key=" + key + "&msgId=" + msgId + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL that clears the user's interaction badge (MS4), with the common sid, uid, deviceID and source.
     */
    public static String removeInteractionParams(String interactionId, String sign) {
        HashMap<String, String> params = getCommonParams();
        return api("removeInteractionStatusDy") + "?sid=" + params.get("sid") + "&uid=" + params.get("uid") + "&interactionId=" + interactionId
                + "&deviceID=" + params.get("deviceID") + "&source=" + params.get("source") + "&sign=" + sign;
    }

    /**
     * The URL of one page of the push history (MS5), after the cursor lastFileId/rowNumber.
     */
    public static String pushHistoryParams(String sid, int rowNumber, int lastFileId, String uid, String deviceID, String source, String sign) {
        return api("getPushHistoryList") + "?sid=" + sid + "&rowNumber=" + rowNumber + "&lastFileID=" + lastFileId + "&uid=" + uid
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of a column's (seedId's) ranking periods (SU1).
     */
    public static String buildRankPhaseUrl(String sid, String uid, String type, String seedId, String deviceID, String source, String sign) {
        return ReaderApplication.getInstace().getBaseUrl() + "subscribe/getSubRankPhaseList?sid=" + sid + "&uid=" + uid + "&type=" + type + "&cid=" + seedId
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of the ranking list of one period of a column (SU2).
     */
    public static String buildRankListUrl(String sid, String phaseId, String seedId, String uid, String deviceID, String source, String sign) {
        return ReaderApplication.getInstace().getBaseUrl() + "subscribe/getSubRankList?sid=" + sid + "&phaseID=" + phaseId + "&cid=" + seedId + "&uid=" + uid
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The user's tip-offs, one page: key names whose tip-offs, type their kind (0 all).
     */
    public static String buildMyTipOffsParams(String sid, String key, int page, int size, String deviceID, String source, String sign, int type) {
        return api("getMyTipOffsDy") + "?sid=" + sid + "&key=" + key + "&type=" + type + "&page=" + page + "&size=" + size
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * A local-service or "sun" column and its children.
     */
    public static String buildSunColumnsParams(String sid, String columnId, String deviceID, String uid, String source, String sign) {
        return api("getSunColumnsDy") + "?sid=" + sid + "&cid=" + columnId + "&uid=" + uid + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The query of the tip-off form's header message.
     */
    public static java.util.Map<String, String> buildMsgParams(String uid, String sid) {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("uid", uid);
        params.put("sid", sid);
        return params;
    }

    /**
     * The URL that news and video events are posted to (eventPro).
     */
    public static String getRequestTag() {
        return api("eventPro");
    }
}

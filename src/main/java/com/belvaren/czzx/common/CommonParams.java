/*
 * Builds the URLs and parameter maps sent to the backend, all rooted at the application's base
 * URL. getCommonParams gives a fresh map of fixed constants plus the current uid, the device id, a
 * random nonce and a timestamp in seconds. The URL builders join their arguments into a query
 * string in a fixed order, with sign passed in by the caller. getUid reads the cached login on
 * each call, so every builder that uses it reflects the user logged in at the moment of the call.
 */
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
    /**
     * Fixed values sent as sid, tenant and source on every request.
     */
    public static final String SID = "zscz";
    public static final String TENANT = "czzx";
    public static final String SOURCE = "android";
    public static final String VERSION = "1";
    /**
     * APP_VERSION is sent as appVersion, VERSION as version and RES_VERSION as resVersion.
     */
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
        // A new map is made on each call, so callers may add or remove entries without affecting
        // other requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SID);
        params.put("tenant", TENANT);
        params.put("source", SOURCE);
        params.put("version", VERSION);
        params.put("appVersion", APP_VERSION);
        params.put("resVersion", RES_VERSION);
        params.put("uid", getUid());
        // A new DeviceIdHelper is created on the application context for each call, and the id it
        // returns is sent as deviceID.
        params.put("deviceID", new DeviceIdHelper(ReaderApplication.applicationContext).getDeviceId());
        // The UUID text without dashes: 32 hex characters, different on every call.
        params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        // Unix time in seconds, not milliseconds; for example, 1700000000123 ms becomes
        // "1700000000".
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The user agent string is sent as a parameter named UserAgent, not as a header.
        params.put("UserAgent", WebViewUtils.buildUserAgent());
        return params;
    }

    public static boolean isTokenError(String msg) {
        // An exact, case-sensitive comparison with TOKEN_ERROR, with no trimming, so the message
        // must match the backend's text exactly; a null msg gives false.
        return TOKEN_ERROR.equals(msg);
    }

    public static String buildArticlesUrl(int lastRecID, int type, String sid, String columnId, int lastFileID, int rowNumber, String deviceId, String uid, String source, String sign) {
        // The query order differs from the argument order, and some names change: columnId is sent
        // as cid, and deviceId as deviceID.
        return api("getArticlesDy") + "?sid=" + sid + "&cid=" + columnId + "&lastRecID=" + lastRecID + "&type=" + type
                + "&lastFileID=" + lastFileID + "&rowNumber=" + rowNumber + "&uid=" + uid + "&deviceID=" + deviceId + "&source=" + source + "&sign=" + sign;
    }

    public static String buildColumnsUrl(String sid, String columnId, String deviceId, String uid, String source, String sign) {
        // The same shape as the articles URL but without the paging values; uid comes before
        // deviceID.
        return api("getColumnsDy") + "?sid=" + sid + "&cid=" + columnId + "&uid=" + uid + "&deviceID=" + deviceId + "&source=" + source + "&sign=" + sign;
    }

    public static String buildColumnsUrlWithFilter(String sid, String columnId, String deviceId, String filter, String uid, String source, String sign) {
        // filter is appended after sign, so it is the last parameter in the query.
        return buildColumnsUrl(sid, columnId, deviceId, uid, source, sign) + "&filter=" + filter;
    }

    private static String api(String name) {
        // Joins the base URL, "api/" and the call name with no separator added; for example, a
        // base ending in "/" plus "getColumnsDy" gives ".../api/getColumnsDy".
        return ReaderApplication.getInstace().getBaseUrl() + "api/" + name;
    }

    /**
     * The logged-in user's id from the cached login, "0" when nobody is logged in.
     */
    private static String getUid() {
        // The cached login is JSON text stored under the key "login"; if it is empty or missing,
        // nobody is logged in.
        String login = CacheManager.getInstance(ReaderApplication.applicationContext).getString("login");
        if (StringUtils.isEmpty(login)) {
            return "0";
        }
        try {
            // A login without a uid gives "0", and cached text that is not JSON also falls back to
            // "0", so callers always get a value.
            return new JSONObject(login).optString("uid", "0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The URL of one system message's details; key is the message id, msgId its link or "0".
     */
    public static String msgDetailParams(String sid, String key, String deviceID, String source, String msgId, String sign) {
        return api("getAppSysMsgInfo") + "?sid=" + sid + "&key=" + key + "&msgId=" + msgId + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of the user's unread system message ids.
     */
    public static String unreadMsgParams(String sid, String uid, String deviceID, String source, String sign) {
        // Lists the unread ids for uid; unlike the detail URL, it has no key or msgId.
        return api("getAppSysMsgUnRead") + "?sid=" + sid + "&uid=" + uid + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL that marks a system message read; key is the message id, msgId the action or "0".
     */
    public static String readMsgParams(String sid, String uid, String key, String deviceID, String source, String msgId, String sign) {
        // Carries uid as well as key and msgId, unlike the detail URL, which has no uid.
        return api("readAppSysMsg") + "?sid=" + sid + "&uid=" + uid + "&key=" + key + "&msgId=" + msgId + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL that clears the user's interaction badge, with the common sid, uid, deviceID and source.
     */
    public static String removeInteractionParams(String interactionId, String sign) {
        // Takes sid, uid, deviceID and source from a fresh common map, so only interactionId and
        // sign come from the caller.
        HashMap<String, String> params = getCommonParams();
        return api("removeInteractionStatusDy") + "?sid=" + params.get("sid") + "&uid=" + params.get("uid") + "&interactionId=" + interactionId
                + "&deviceID=" + params.get("deviceID") + "&source=" + params.get("source") + "&sign=" + sign;
    }

    /**
     * The URL of one page of the push history, after the cursor lastFileId/rowNumber.
     */
    public static String pushHistoryParams(String sid, int rowNumber, int lastFileId, String uid, String deviceID, String source, String sign) {
        // rowNumber comes before lastFileID in the query, the reverse of the argument order.
        return api("getPushHistoryList") + "?sid=" + sid + "&rowNumber=" + rowNumber + "&lastFileID=" + lastFileId + "&uid=" + uid
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of a column's (seedId's) ranking periods.
     */
    public static String buildRankPhaseUrl(String sid, String uid, String type, String seedId, String deviceID, String source, String sign) {
        // The ranking calls sit under "subscribe/" at the base URL, not under "api/"; the column
        // is sent as cid.
        return ReaderApplication.getInstace().getBaseUrl() + "subscribe/getSubRankPhaseList?sid=" + sid + "&uid=" + uid + "&type=" + type + "&cid=" + seedId
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of the ranking list of one period of a column.
     */
    public static String buildRankListUrl(String sid, String phaseId, String seedId, String uid, String deviceID, String source, String sign) {
        // The period is sent as phaseID, and the column again as cid.
        return ReaderApplication.getInstace().getBaseUrl() + "subscribe/getSubRankList?sid=" + sid + "&phaseID=" + phaseId + "&cid=" + seedId + "&uid=" + uid
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The user's tip-offs, one page: key names whose tip-offs, type their kind (0 all).
     */
    public static String buildMyTipOffsParams(String sid, String key, int page, int size, String deviceID, String source, String sign, int type) {
        // This list is paged by page and size, not by the lastFileID cursor that the article lists
        // use.
        return api("getMyTipOffsDy") + "?sid=" + sid + "&key=" + key + "&type=" + type + "&page=" + page + "&size=" + size
                + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * A local-service or "sun" column and its children.
     */
    public static String buildSunColumnsParams(String sid, String columnId, String deviceID, String uid, String source, String sign) {
        // ServiceBean and SunColumnsBean both describe the reply to this call.
        return api("getSunColumnsDy") + "?sid=" + sid + "&cid=" + columnId + "&uid=" + uid + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The query of the tip-off form's header message.
     */
    public static java.util.Map<String, String> buildMsgParams(String uid, String sid) {
        // A LinkedHashMap keeps uid before sid whenever the pairs are iterated, for example into a
        // form.
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("uid", uid);
        params.put("sid", sid);
        return params;
    }

    /**
     * The logged-in user's sid and uid (uid "0" when nobody is logged in).
     */
    public static HashMap<String, String> getAccountInfo() {
        HashMap<String, String> info = new HashMap<>();
        info.put("sid", SID);
        // Reads the cached login on each call, so a fresh map reflects any login or logout since
        // the previous call.
        info.put("uid", getUid());
        return info;
    }

    /**
     * A backend path under the base URL, e.g. "topicApi/getTopicAdv".
     */
    private static String site(String path) {
        // Unlike api(), adds no "api/" segment; the caller gives the whole path.
        return ReaderApplication.getInstace().getBaseUrl() + path;
    }

    /**
     * The URL of a page of the comments on the user's topic discussions, after lastID.
     */
    public static String getMyCommentsParams(String sid, String uid, int pageNum, int lastID) {
        // pageNum and lastID travel together; this query has no deviceID, source or sign.
        return site("topicApi/getMyDiscussCommentsList") + "?sid=" + sid + "&uid=" + uid + "&pageNum=" + pageNum + "&lastID=" + lastID;
    }

    /**
     * The URL of a page of the likes given to the user's discussion comments.
     */
    public static String getMyCommentPraiseParams(String sid, String uid, int pageNum, int lastID) {
        return site("topicApi/getMyDiscussCommentPraiseList") + "?sid=" + sid + "&uid=" + uid + "&pageNum=" + pageNum + "&lastID=" + lastID;
    }

    /**
     * The URL of a topic's ads.
     */
    public static String getTopicAdvParams(String uid, String sid, String topicID) {
        // topicID comes last; like the other topic calls, this URL has no deviceID or sign.
        return site("topicApi/getTopicAdv") + "?sid=" + sid + "&uid=" + uid + "&topicID=" + topicID;
    }

    /**
     * Where a new discussion is posted.
     */
    public static String getDiscussBaseUrl() {
        // These methods return only the path, with no query parameters attached.
        return site("topicApi/insertDiscussPro");
    }

    /**
     * Where an edited discussion is posted.
     */
    public static String getModifyDiscussBaseUrl() {
        return site("topicApi/modifyDiscussPro");
    }

    /**
     * Where a new circle is posted.
     */
    public static String getCreateCircleUrl() {
        // The circle calls sit under the norreDor segment. These strings must match the backend
        // paths character for character, including creatNorreDor.
        return site("norreDor/creatNorreDor");
    }

    /**
     * Where a new circle post is posted.
     */
    public static String getCreatePostUrl() {
        return site("norreDor/creatSocialPost");
    }

    /**
     * Where a user is followed or unfollowed.
     */
    public static String getUserFollowUrl() {
        // This path is under "api/" but is built with site(), so it spells out the segment itself.
        return site("api/userFollow");
    }

    /**
     * Where a circle notice is published or deleted.
     */
    public static String getOperateNoticeUrl() {
        return site("norreDor/operateNorreDorNotice");
    }

    /**
     * The URL that deletes the user's post aid.
     */
    public static String getDeletePostParams(String sid, String aid, String uid) {
        // aid names the post to delete and uid the user; no sign is added.
        return site("norreDor/deleteNorreDorPost") + "?sid=" + sid + "&aid=" + aid + "&uid=" + uid;
    }

    /**
     * The URL that deletes the user's circle aid.
     */
    public static String getDeleteCircleParams(String sid, String aid, String uid) {
        return site("norreDor/deleteNorreDor") + "?sid=" + sid + "&aid=" + aid + "&uid=" + uid;
    }

    /**
     * The URL of the areas under parentID.
     */
    public static String getAreaListParams(String sid, String parentID) {
        return site("norreDor/getAreaList") + "?sid=" + sid + "&parentID=" + parentID;
    }

    /**
     * The URL of the site's circle settings.
     */
    public static String getCircleSettingParams(String sid, String uid) {
        // There is no aid here: the settings are per site sid, with uid passed along.
        return site("norreDor/getCircleSetting") + "?sid=" + sid + "&uid=" + uid;
    }

    /**
     * The URL of circle aid's detail.
     */
    public static String getSocialInfoParams(String sid, String aid, String uid) {
        return site("norreDor/getSocialInfo") + "?sid=" + sid + "&aid=" + aid + "&uid=" + uid;
    }

    /**
     * The URL of circle aid's notice.
     */
    public static String getNoticeInfoParams(String sid, String aid, String uid) {
        return site("norreDor/getNorreDorNoticeInfo") + "?sid=" + sid + "&aid=" + aid + "&uid=" + uid;
    }

    /**
     * The session token of the phone-code requests; "" starts a new session.
     */
    private static String sessionToken = "";

    public static void setSessionToken(String token) {
        // Overwrites the shared static token; it is process-wide, so every later phone-code
        // request sees the latest value.
        sessionToken = token;
    }

    /** The outside content platform's login, through this backend. */
    public static String getValvozaLoginUrl() {
        // Like the ranking URLs, these sit directly under the base URL with no "api/" segment.
        return ReaderApplication.getInstace().getBaseUrl() + "valvoza/valvozaLogin";
    }

    /** The outside content platform's logout, through this backend. */
    public static String getValvozaLogoutUrl() {
        return ReaderApplication.getInstace().getBaseUrl() + "valvoza/valvozaLogout";
    }

    /**
     * A politics call's URL: the backend's "politics/" + name.
     */
    private static String politics(String name) {
        // Adds "politics/" to the base URL, apart from the "api/" calls; getPoliticalColumnsAllDy
        // below uses api() instead.
        return ReaderApplication.getInstace().getBaseUrl() + "politics/" + name;
    }

    /**
     * The URL of the politics catalog: the groups, regions and departments of a question.
     */
    public static String buildCatalogBody(String sid, String deviceID, String source, String sign) {
        // The catalog URL has no uid, unlike the list URLs below.
        return politics("getCatalogList") + "?sid=" + sid + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of the politics columns, unsigned; the device's deviceID and source are added.
     */
    public static String buildColumnsBody(String sid) {
        HashMap<String, String> params = getCommonParams();
        // Takes deviceID and source from a fresh common map and adds no sign, unlike the other
        // politics URLs.
        return politics("getPoliticalColumns") + "?sid=" + sid + "&deviceID=" + params.get("deviceID") + "&source=" + params.get("source");
    }

    /**
     * The URL of one question's details.
     */
    public static String buildDetailsBody(String sid, String newsId, String deviceID, String source, String sign) {
        // newsId names the question; this query has no uid.
        return politics("getPoliticsInfo") + "?sid=" + sid + "&newsId=" + newsId + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of one page of questions; flag "1" lists the questions to column columnId, of
     * group typeId ("0" any), after the cursor lastFileId/rowNumber.
     */
    public static String buildListBody(String typeId, String uid, String flag, String columnId, String sid, int lastFileId, int rowNumber,
                                       String deviceID, String source, String sign) {
        // typeId, flag and the cursor pair go into the query as given; lastFileId is sent as
        // lastFileID.
        return politics("getPoliticalList") + "?sid=" + sid + "&flag=" + flag + "&typeId=" + typeId + "&uid=" + uid + "&columnId=" + columnId
                + "&lastFileID=" + lastFileId + "&rowNumber=" + rowNumber + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of one page of the user's own questions (flag "2"); the uid is the logged-in user's.
     */
    public static String buildMyListBody(String flag, String sid, String typeId, int lastFileId, int rowNumber, String deviceID, String source, String sign) {
        // Takes no uid from the caller: it reads the logged-in uid on each call, "0" when nobody
        // is logged in. This query has no columnId.
        return politics("getPoliticalList") + "?sid=" + sid + "&flag=" + flag + "&typeId=" + typeId + "&uid=" + getUid()
                + "&lastFileID=" + lastFileId + "&rowNumber=" + rowNumber + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of a question's counters.
     */
    public static String buildStatBody(String sid, String newsId, String deviceID, String uid, String source, String sign) {
        // Uses the same newsId as the details URL but adds uid, which the details query lacks.
        return politics("getPoliticalStatDy") + "?sid=" + sid + "&newsId=" + newsId + "&uid=" + uid + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of the politics column cards under column cid ("-1": all of them).
     */
    public static String buildColumnParams(String sid, String deviceID, String source, int type, String uid, String cid, String sign) {
        // cid "-1" asks for every card. This URL is built under "api/", unlike the other politics
        // calls.
        return api("getPoliticalColumnsAllDy") + "?sid=" + sid + "&type=" + type + "&cid=" + cid + "&uid=" + uid + "&deviceID=" + deviceID
                + "&source=" + source + "&sign=" + sign;
    }

    /**
     * The URL of the question search; its parameters go in the form.
     */
    public static String getPoliticsSearchUrl() {
        return politics("search");
    }

    /**
     * The URL that takes a new question; its parameters go in the form.
     */
    public static String getSubmitPoliticalUrl() {
        return politics("submitPolitical");
    }

    /**
     * The URL that news and video events are posted to (eventPro).
     */
    public static String getEventUrl() {
        return api("eventPro");
    }

    /**
     * The query of the site's contribution settings, for the user uid.
     */
    public static HashMap<String, String> buildConfigParams(String uid, String sid) {
        // A plain HashMap, so the iteration order is not fixed, unlike buildMsgParams.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sid", sid);
        return params;
    }

    /**
     * The query of the user's contribution counts.
     */
    public static HashMap<String, String> buildStatParams(String uid, String sid) {
        // The same uid and sid map as buildConfigParams, made new on each call.
        return buildConfigParams(uid, sid);
    }

    /**
     * The query of one of the user's contributions, articleId being its id.
     */
    public static HashMap<String, String> buildArticleInfoParams(String uid, String sid, String articleId) {
        // Adds the id as "aid" to a fresh config map, so callers may change the map freely.
        HashMap<String, String> params = buildConfigParams(uid, sid);
        params.put("aid", articleId);
        return params;
    }

    /**
     * Where a contribution is submitted or saved to the drafts.
     */
    public static String getSubmitArticleUrl() {
        return api("submitContributeArticle");
    }

    /**
     * Where an operation on the user's contribution is posted.
     */
    public static String getOperateArticleUrl() {
        return api("operateUserContribute");
    }
}

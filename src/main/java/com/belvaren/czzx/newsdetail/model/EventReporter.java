/*
 * Both report methods follow the same path: fetch an app token, build a signature from the common
 * parameters plus the event fields, and post the fields through ApiService.postSigned. The reply
 * is decrypted with the nonce and device ID captured before sending, then turned into an
 * EventResponse for the caller's callback. When the force-tracking config flag is on, like and
 * collect events are also passed to a lazily created EventTracker that both methods share. If the
 * token fetch fails, the inner failure handler does nothing, so the caller's callback is not
 * invoked.
 */
package com.belvaren.czzx.newsdetail.model;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.bean.EventResponse;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.EventTracker;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import app.api.ApiClient;
import network.ApiService;
import logging.Logger;
import callback.ResultCallback;
import app.presenter.SignUtil;
import app.cache.CacheManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts news and video user events to /api/eventPro after fetching an app token, whose success
 * value keys the sign and goes out as the token header.
 */
public class EventReporter {
    // Singleton implementation using Double Checked Locking
    private static volatile EventReporter instance;

    private CacheManager cache;

    /**
     * The volatile instance field lets the second null check inside the lock see a fully built
     * object, so at most one instance is created even with concurrent first calls.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    // Private constructor to prevent external instantiation
    private EventReporter() {
        cache = CacheManager.getInstance(ReaderApplication.getInstace());
    }

    /**
     * Created on the first successful event with tracking enabled, then reused by every later news
     * or video report on this singleton.
     */
    EventTracker tracker;

    /**
     * On success the callback receives an EventResponse; on request failure, a bad status or a
     * parse error it receives null. The source comes from the caller here, unlike
     * reportVideoEvent.
     */
    public void reportNewsEvent(final String newsId, final String type, final String eventType, final String source, final ResultCallback callback) {
        //First get the APP Token
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object token) {
                sendEvent((String) token);
            }

            // The common parameters are read once into a local map, so the nonce, timestamp and
            // device ID in the signature, the headers and the decryption all come from the same
            // snapshot.
            public void sendEvent(String token) {
                String sign = null;
                HashMap<String, String> commonParams = CommonParams.getCommonParams();
                String nonceStat = commonParams.get("nonce");
                String deviceIDStat = commonParams.get("deviceID");
                String resVersionStat = commonParams.get("resVersion");
                String uid = commonParams.get("uid");
                try {
                    // A uid of "0" is blanked before it enters both the signed content and the
                    // request map, so the two stay consistent for a user without an id.
                    if ("0".equals(uid)) {
                        uid = "";
                    }
                    // The key depends on both the token and the endpoint path, so the same token
                    // yields different keys for /api/eventPro and /api/getArticleStatDy.
                    String signKey = StringUtils.signKey(token, "/api/eventPro");
                    // Values are joined with no separators in this fixed order, and the signature
                    // depends on that order; a missing common parameter is appended as the text
                    // null by Java string concatenation.
                    String signContent = commonParams.get("tenant") + nonceStat
                            + commonParams.get("timeStamp")
                            + commonParams.get("version") + commonParams.get("appVersion") +
                            resVersionStat + uid + newsId + type + eventType + commonParams.get("deviceID") +
                            source;
                    sign = SignUtil.sign(signKey, signContent);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

                // The body carries the event fields and the sign, while tenant, token, timestamp,
                // nonce and version travel as separate arguments to postSigned.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sid", "YOUR_SITE_ID");
                map.put("id", newsId);
                map.put("uid", uid);
                map.put("type", type);
                map.put("eventType", eventType);
                map.put("deviceID", commonParams.get("deviceID"));
                map.put("source", source);
                map.put("sign", sign);
                ApiService service = ApiClient.create(ApiService.class);
                // The event URL from CommonParams is passed as the tag argument, placed between
                // the digest and the field map.
                String tag = CommonParams.getEventUrl();

                // The digest is computed over the field map with a null request string, the
                // reverse of the stat request, which digests a built string with a null map.
                service.postSigned(
                        StringUtils.requestDigest(null, map),
                        tag,
                        map,
                        commonParams.get("tenant"),
                        token,
                        commonParams.get("timeStamp"),
                        nonceStat,
                        commonParams.get("version"),
                        WebViewUtils.buildUserAgent()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Handle request failure
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Handle request success
                        if (response != null && response.isSuccessful()) {
                            // The body's toString value is treated as the encrypted payload.
                            String body = response.body().toString();
                            // An empty body ends here without calling either callback method.
                            if (!StringUtils.isEmpty(body)) {
                                try {
                                    // Decryption uses the nonce and device ID taken from the same
                                    // parameter snapshot that was sent with the request.
                                    String json = StringUtils.decryptResponse(nonceStat, deviceIDStat, body);
                                    JSONObject obj = new JSONObject(json);
                                    if (!StringUtils.isEmpty(obj.toString())) {
                                        // Decrypted body parsed; hand the event to the caller
                                        if (callback != null) {
                                            String eventInfo = obj.optString("info");
                                            EventResponse eventObj = null;
                                            // If the info field itself holds JSON, the whole
                                            // decrypted document is parsed; otherwise the info
                                            // string is. For example, info of {"count":3} parses
                                            // the full reply, while a plain message string is
                                            // parsed on its own.
                                            if (StringUtils.isJson(eventInfo)) {
                                                eventObj = EventResponse.eventFromData(json);
                                            } else {
                                                eventObj = EventResponse.eventFromData(eventInfo);
                                            }
                                            callback.onSuccess(eventObj);
                                            // Tracking runs only after the caller's onSuccess and
                                            // only when the config flag is set; eventType "2" logs
                                            // a like click, "6" logs a collect click, and other
                                            // types log nothing.
                                            if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
                                                if (tracker == null) {
                                                    tracker = new EventTracker();
                                                }
                                                long timeStamp = System.currentTimeMillis();
                                                if (eventType.equals("2")) {
                                                    tracker.track("news_like_click", "{\"news_id\":\""+newsId+"\"}");
                                                } else if (eventType.equals("6")) {
                                                    tracker.track("news_collect_click", "{\"news_id\":\""+newsId+"\"}");
                                                }
                                            }
                                        }
                                    } else {
                                        // A parsed object whose text is empty is routed to the
                                        // request failure path, so the callback receives null.
                                        onFailure(null, null);
                                    }
                                } catch (Exception e) {
                                    // Any exception from decryption, JSON parsing or event
                                    // building is logged and reported as a failure.
                                    Logger.debug("JSON", "JSON:" + e.getMessage());
                                    onFailure(null, null);
                                }
                            }
                        } else {
                            onFailure(null, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object msg) {
                // The token failure message is passed to an empty handler, so this event is
                // dropped.
                onTokenFailed((String) msg);
            }

            public void onTokenFailed(String msg) {

            }
        });
    }


    /**
     * Unlike reportNewsEvent, the signature also covers videoType, progress and duration, and the
     * source comes from the common parameters rather than from the caller.
     */
    public void reportVideoEvent(final String newsId, final String type, final String eventType, final String videoType,
                                 final String progress, final String duration, final ResultCallback callback) {
        //First get the APP Token
        ApiClient.getInstance().fetchAppToken(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object token) {
                sendEvent((String) token);
            }

            public void sendEvent(String token) {
                HashMap<String, String> commonParams = CommonParams.getCommonParams();
                String sign = null;
                String nonceStat = commonParams.get("nonce");
                String deviceIDStat = commonParams.get("deviceID");
                String resVersionStat = commonParams.get("resVersion");
                // The uid is used as read here, so a value of "0" is signed and sent unchanged.
                String uid = commonParams.get("uid");
                try {
                    String signKey = StringUtils.signKey(token, "/api/eventPro");
                    String signContent = commonParams.get("tenant") + nonceStat
                            + commonParams.get("timeStamp")
                            + commonParams.get("version") + commonParams.get("appVersion") +
                            resVersionStat + uid + newsId + type + eventType + videoType +
                            progress + duration + commonParams.get("deviceID") +
                            commonParams.get("source");
                    sign = SignUtil.sign(signKey, signContent);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("videoType", videoType);
                // The progress text chooses the field name: "[10,20]" is sent as recordProgress,
                // while "35" is sent as videoProgress. The signature covers the text either way.
                if (progress.contains("[") && progress.contains("]")) {
                    map.put("recordProgress", progress);
                } else {
                    map.put("videoProgress", progress);
                }
                map.put("videoDuration", duration);
                map.put("sid", "YOUR_SITE_ID");
                map.put("id", newsId);
                map.put("uid", commonParams.get("uid"));
                map.put("type", type);
                map.put("eventType", eventType);
                map.put("deviceID", commonParams.get("deviceID"));
                // The common-parameter source is used so that the body matches the value included
                // in the signature.
                map.put("source", commonParams.get("source"));
                map.put("sign", sign);
                ApiService service = ApiClient.create(ApiService.class);
                String tag = CommonParams.getEventUrl();

                service.postSigned(
                        StringUtils.requestDigest(null, map),
                        tag,
                        map,
                        commonParams.get("tenant"),
                        token,
                        commonParams.get("timeStamp"),
                        nonceStat,
                        commonParams.get("version"),
                        WebViewUtils.buildUserAgent()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Handle request failure
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Handle request success
                        if (response != null && response.isSuccessful()) {
                            String body = response.body().toString();
                            if (!StringUtils.isEmpty(body)) {
                                try {
                                    String json = StringUtils.decryptResponse(nonceStat, deviceIDStat, body);
                                    JSONObject obj = new JSONObject(json);
                                    if (!StringUtils.isEmpty(obj.toString())) {
                                        // Decrypted body parsed; hand the event to the caller
                                        if (callback != null) {
                                            // This response handling matches reportNewsEvent,
                                            // including the choice of parse target and the like
                                            // and collect tracking.
                                            String eventInfo = obj.optString("info");
                                            EventResponse eventObj = null;
                                            if (StringUtils.isJson(eventInfo)) {
                                                eventObj = EventResponse.eventFromData(json);
                                            } else {
                                                eventObj = EventResponse.eventFromData(eventInfo);
                                            }
                                            callback.onSuccess(eventObj);
                                            if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
                                                if (tracker == null) {
                                                    tracker = new EventTracker();
                                                }
                                                long timeStamp = System.currentTimeMillis();
                                                if (eventType.equals("2")) {
                                                    tracker.track("news_like_click", "{\"news_id\":\""+newsId+"\"}");
                                                } else if (eventType.equals("6")) {
                                                    tracker.track("news_collect_click", "{\"news_id\":\""+newsId+"\"}");
                                                }
                                            }
                                        }
                                    } else {
                                        onFailure(null, null);
                                    }
                                } catch (Exception e) {
                                    Logger.debug("JSON", "JSON:" + e.getMessage());
                                    onFailure(null, null);
                                }
                            }
                        } else {
                            onFailure(null, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object msg) {
                onTokenFailed((String) msg);
            }

            public void onTokenFailed(String msg) {

            }
        });
    }

}

/*
 * Sends a few named events with string properties through the analytics SDK, using one shared
 * instance. track sends nothing: it only writes a log line that includes the stored user id.
 */
package com.belvaren.czzx.common;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * The app's own analytics events (points earned by sharing, invites), sent through the analytics
 * SDK.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    /**
     * Stays empty until setUserId is called; track logs whatever value it holds.
     */
    private String userId = "";

    public static Analytics getInstance() {
        return instance;
    }

    /** An action of the given type on an item ("4" is a share of news item id). */
    public void report(String type, String id) {
        send("report", "type", type, "id", id);
    }

    /** The user uid activated an invite. */
    public void activateInvite(String uid) {
        send("activateInvite", "uid", uid);
    }

    /**
     * keyValues alternates keys and values. For example, send("report", "type", "4", "id", "12")
     * builds the properties {type: "4", id: "12"}.
     */
    private void send(String event, String... keyValues) {
        JSONObject props = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                props.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException is rethrown as an unchecked exception, so callers never have to
            // handle it.
            throw new IllegalArgumentException(e);
        }
        SensorsDataAPI.sharedInstance().track(event, props);
    }

    /** type "1" a registration, "2" a login; status "0" success. */
    public void track(String type, String status) {
        Logger.info("Analytics", "user " + userId + " type " + type + " status " + status);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

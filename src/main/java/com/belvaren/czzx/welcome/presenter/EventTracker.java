/*
 * Parses the property text into a JSONObject and hands it, with the event name, to the shared
 * SensorsData instance.
 */
package com.belvaren.czzx.welcome.presenter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one tracking event, its properties given as JSON text, through the analytics SDK.
 */
public class EventTracker {
    public void track(String eventName, String jsonProps) {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, new JSONObject(jsonProps));
        } catch (JSONException e) {
            // Malformed text becomes an unchecked IllegalArgumentException, so callers need not
            // catch JSONException.
            throw new IllegalArgumentException("event properties are not JSON: " + jsonProps, e);
        }
    }
}

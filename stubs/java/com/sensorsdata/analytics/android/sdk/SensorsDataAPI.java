// Stand-in for the SensorsData analytics SDK (not served by Maven Central), written from its callers.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics SDK: it queues each tracked event with its properties and the logged-in id, and a
 * timed event with the seconds since its timer started ("event_duration"). The stand-in has no
 * analytics server, so the queue is only kept, where a run or a test reads it.
 */
public class SensorsDataAPI {
    private static final SensorsDataAPI instance = new SensorsDataAPI();
    private final List<JSONObject> queue = new ArrayList<>();
    private final Map<String, Long> timers = new HashMap<>();
    private String loginId = "";

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId == null ? "" : loginId;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("login_id", loginId);
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        queue.add(event);
    }

    public synchronized void trackTimerStart(String eventName) {
        timers.put(eventName, System.currentTimeMillis());
    }

    /** Tracks the event with its duration when its timer was started, else as a plain event. */
    public synchronized void trackTimerEnd(String eventName, JSONObject properties) {
        Long start = timers.remove(eventName);
        JSONObject props = properties == null ? new JSONObject() : properties;
        if (start != null) {
            try {
                // Named event_duration here; the SensorsData SDK records this duration as the
                // preset property $event_duration.
                props.put("event_duration", (System.currentTimeMillis() - start) / 1000.0);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        track(eventName, props);
    }

    /** The events queued so far, oldest first: {event, login_id, properties}. */
    public synchronized List<JSONObject> getQueuedEvents() {
        return new ArrayList<>(queue);
    }
}

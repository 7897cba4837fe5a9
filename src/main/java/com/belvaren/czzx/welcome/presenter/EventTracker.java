package com.belvaren.czzx.welcome.presenter;

import logging.Logger;

/**
 * Tracks page and action events by name, with their properties as JSON. No tracking SDK is linked
 * here, so the events go to the log.
 */
public class EventTracker {
    public void track(String event, String json) {
        Logger.info("EventTracker", event + " " + json);
    }
}

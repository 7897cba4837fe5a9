package com.belvaren.czzx.welcome.presenter;

import logging.Logger;

/**
 * Page and action tracking: one event with its JSON fields.
 */
public class EventTracker {

    /**
     * Records event (e.g. "news_page_view") with its fields as a JSON object text.
     */
    public void track(String event, String json) {
        Logger.info("EventTracker", event + " " + json);
    }
}

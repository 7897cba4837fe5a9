package com.belvaren.czzx.common;

import logging.Logger;

/**
 * The app's analytics: registrations and logins, and the user they belong to. No analytics SDK is
 * linked here, so they go to the log.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    private String userId = "";

    public static Analytics getInstance() {
        return instance;
    }

    /** type "1" a registration, "2" a login; status "0" success. */
    public void track(String type, String status) {
        Logger.info("Analytics", "user " + userId + " type " + type + " status " + status);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

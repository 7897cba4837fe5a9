/*
 * Reads user settings from the private "settings" preferences through the application context.
 */
package com.belvaren.czzx.util;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;

/**
 * The user's saved choices, in the "settings" preferences.
 */
public class SettingsStore {
    /**
     * The saved country of the phone number as "name,code" (e.g. "中国大陆,0086"), else the value
     * given.
     */
    public static String getCountryCode(String defaultValue) {
        // The stored text comes back whole, without being split, and the caller's default is
        // returned when the key is missing.
        return ReaderApplication.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("country_code", defaultValue);
    }
}

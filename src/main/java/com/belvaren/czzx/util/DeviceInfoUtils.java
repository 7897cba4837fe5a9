/*
 * Makes a 32-character hex id from a random UUID. When asked to persist, it stores the first id in
 * private preferences so later calls get the same one. Without the application context it cannot
 * persist and returns a fresh id.
 */
package com.belvaren.czzx.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvaren.czzx.ReaderApplication;

import java.util.UUID;

/**
 * A random device id of 32 hex characters, for when no hardware id may be read.
 */
public class DeviceInfoUtils {
    private static final String PREFS = "device_info";
    private static final String KEY_ID = "generated_id";

    /**
     * With persist, the first id made is kept in SharedPreferences and returned on every later
     * call; without it, each call makes a fresh id.
     */
    public static synchronized String generateId(boolean persist) {
        Context context = ReaderApplication.applicationContext;
        if (!persist || context == null) {
            return newId();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        // Because the method is synchronized, two first calls cannot each store a different id.
        // apply writes in the background, but the preferences object returns the new value at
        // once.
        if (id == null) {
            id = newId();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    private static String newId() {
        // A UUID's 36-character text minus its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}

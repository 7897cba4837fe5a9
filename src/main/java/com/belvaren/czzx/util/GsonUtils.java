/*
 * Serialises any object to JSON with one shared Gson instance, which is safe to reuse across
 * threads.
 */
package com.belvaren.czzx.util;

import com.google.gson.Gson;

/**
 * JSON text of the app's beans.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}

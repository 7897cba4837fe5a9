/*
 * Reads map values with defaults instead of returning null or throwing, and accepts a null map.
 */
package com.belvaren.czzx.common;

import java.util.Map;

/**
 * Typed reads from string-keyed maps (URL parameters, SDK user info, config rows).
 */
public class BundleUtil {
    /** The value as text; "" when the key is missing or null. */
    public static String getString(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value as a whole number; 0 when the key is missing or not a number. */
    public static int getInt(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Numbers are truncated toward zero by intValue; for example, 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed before parsing, so " 42 " gives 42. "4.2" fails to parse and gives
            // 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

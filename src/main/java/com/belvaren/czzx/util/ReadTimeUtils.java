/*
 * Adds the length of each reading session to a running total kept as a string in the app's
 * CacheManager.
 */
package com.belvaren.czzx.util;

import com.belvaren.czzx.ReaderApplication;

import app.cache.CacheManager;

/**
 * The user's total reading time, kept in the key-value store in milliseconds.
 */
public class ReadTimeUtils {
    public static final String KEY = "read_time_total";

    /** Adds the time between start and end; a page that never started (start 0) adds nothing. */
    public static synchronized void recordReadTime(long startMs, long endMs) {
        // Also drops sessions whose end is not after their start.
        if (startMs <= 0 || endMs <= startMs) {
            return;
        }
        CacheManager cache = CacheManager.getInstance(ReaderApplication.applicationContext);
        String total = cache.getString(KEY);
        long sum = StringUtils.isEmpty(total) ? 0 : Long.parseLong(total);
        // For example, a stored "60000" with start 1000 and end 31000 becomes "90000".
        // synchronized keeps two sessions from reading the same old total, where one would
        // overwrite the other.
        cache.put(KEY, String.valueOf(sum + endMs - startMs));
    }
}

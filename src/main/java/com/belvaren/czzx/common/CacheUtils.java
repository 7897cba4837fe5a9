/*
 * Measures and empties the internal and external cache directories by walking them recursively.
 * Either directory may be null, and a null directory counts as empty.
 */
package com.belvaren.czzx.common;

import android.content.Context;

import java.io.File;

/**
 * The size of the app's cache folders, and their clearing.
 */
public class CacheUtils {
    public static long getCacheSize(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    /** Deletes what the cache folders hold; the folders stay. */
    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so a file counts its own length and a directory
        // sums the sizes of its children.
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because File.delete fails on a directory
            // that is not empty.
            clear(child);
            child.delete();
        }
    }
}

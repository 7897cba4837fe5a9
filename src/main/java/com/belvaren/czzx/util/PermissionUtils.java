/*
 * Yes/no checks on the device's night-mode configuration and on the app's granted runtime
 * permissions. One permission check takes a context, and the other uses the application context.
 */
package com.belvaren.czzx.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Checks of the device's settings.
 */
public class PermissionUtils {
    /**
     * Whether the system runs in dark mode.
     */
    public static boolean isSystemDarkMode(Context context) {
        // uiMode packs the UI type and the night setting into one int. The mask keeps only the
        // night bits, so both "no" and "undefined" read as false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Whether the app holds the permission.
     */
    public static boolean hasPermission(android.content.Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the app holds the permission (checked with the application's context).
     */
    public static boolean hasPermission(String permission) {
        // ReaderApplication.applicationContext must be set before this is called.
        return hasPermission(com.belvaren.czzx.ReaderApplication.applicationContext, permission);
    }
}

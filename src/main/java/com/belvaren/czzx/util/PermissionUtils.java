package com.belvaren.czzx.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What the device's settings allow.
 */
public class PermissionUtils {
    /** Whether the system is in dark mode. */
    public static boolean isSystemDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}

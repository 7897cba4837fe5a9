package com.belvaren.czzx.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * The status bar of a screen.
 */
public class StatusBarUtil {
    /**
     * Lets the screen draw under a transparent status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

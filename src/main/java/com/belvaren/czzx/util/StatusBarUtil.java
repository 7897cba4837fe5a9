/*
 * Sets the status and navigation bar colours and the system UI visibility flags of an activity's
 * window, for screens that draw edge to edge or go full screen.
 */
package com.belvaren.czzx.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * The status and navigation bars of a screen.
 */
public class StatusBarUtil {

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void initStatusBar(Activity activity) {
        // setStatusBarColor only takes effect while this flag is set on the window.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content start at the top of the screen under the bar, and
        // LAYOUT_STABLE keeps the insets the same as bars show and hide.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Makes the navigation bar black.
     */
    public static void adaptNavigationBar(Activity activity) {
        activity.getWindow().setNavigationBarColor(Color.BLACK);
    }

    /**
     * Shows the status and navigation bars again.
     */
    public static void showSystemUI(Activity activity) {
        // setSystemUiVisibility replaces all the flags at once, so leaving out FULLSCREEN and
        // HIDE_NAVIGATION brings both bars back while the layout stays under them.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Hides the status and navigation bars (full-screen video).
     */
    public static void hideSystemUI(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the
        // LAYOUT flags keep the content from resizing when the bars go.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /** The screen draws under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Unlike initStatusBar, this does not add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the colour
        // applies only if the window already has that flag.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

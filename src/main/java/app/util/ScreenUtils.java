/*
 * Static helpers that give a view's position on screen and tell whether an activity requested
 * landscape orientation.
 */
package app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

public abstract class ScreenUtils {
    public static int[] getScreenLocation(View view){
        // After the call, index 0 holds the view's x and index 1 its y on screen, in pixels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 是否是横屏
     */
    public static boolean isLandscape(Activity activity){
        // Only the requested orientation is compared, so sensor or reverse landscape, or a device
        // merely turned sideways, returns false.
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}

/*
 * Converts dp to pixels with the screen density, reads the screen size in pixels, and changes a
 * view's height through its layout params.
 */
package com.belvaren.czzx.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen-size conversions.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Sets a view's height in pixels. */
    public static void setViewHeight(View view, int height) {
        // The view must already have layout params, or this is null.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}

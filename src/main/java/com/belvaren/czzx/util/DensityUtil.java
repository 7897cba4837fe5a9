package com.belvaren.czzx.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of views.
 */
public class DensityUtil {

    /**
     * Sets view's height in pixels.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}

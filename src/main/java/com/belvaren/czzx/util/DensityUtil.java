package com.belvaren.czzx.util;

import android.content.Context;

/**
 * Screen-size conversions.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

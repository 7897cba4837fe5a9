package com.belvaren.czzx.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Drawables made in code.
 */
public class DrawableUtil {
    /**
     * A rectangle with corners of radius px: filled with color, or else outlined in it with a line
     * strokeWidth px wide.
     */
    public static GradientDrawable createRoundDrawable(int radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (fill) {
            drawable.setColor(color);
        } else {
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }
}

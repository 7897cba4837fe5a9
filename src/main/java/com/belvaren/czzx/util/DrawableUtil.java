package com.belvaren.czzx.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables made in code.
 */
public class DrawableUtil {
    /**
     * A background that shows the pressed, focused and selected drawables in those states and
     * normal otherwise.
     */
    public static Drawable createStateDrawable(Context context, Drawable normal, int pressed, int focused, int selected) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, context.getDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_focused}, context.getDrawable(focused));
        states.addState(new int[]{android.R.attr.state_selected}, context.getDrawable(selected));
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * A rounded rectangle: filled with color when fill, else outlined in color strokeWidth wide.
     */
    public static android.graphics.drawable.GradientDrawable createRoundDrawable(int radius, int color, boolean fill, int strokeWidth) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setCornerRadius(radius);
        if (fill) {
            drawable.setColor(color);
        } else {
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }
}

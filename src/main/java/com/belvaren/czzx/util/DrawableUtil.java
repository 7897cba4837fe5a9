/*
 * Builds backgrounds in code: a state list that switches drawables on press, focus and selection,
 * and a rounded rectangle that is either filled or outlined.
 */
package com.belvaren.czzx.util;

import android.graphics.drawable.GradientDrawable;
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
        // A StateListDrawable uses the first state that matches, in the order added, so a view
        // that is both pressed and focused shows the pressed drawable.
        states.addState(new int[]{android.R.attr.state_pressed}, context.getDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_focused}, context.getDrawable(focused));
        states.addState(new int[]{android.R.attr.state_selected}, context.getDrawable(selected));
        // The empty state set matches every state, so it has to be added last or it would hide the
        // others.
        states.addState(new int[]{}, normal);
        return states;
    }

    /** A rounded rectangle in color: filled, or outlined strokeWidth wide. */
    public static GradientDrawable createRoundDrawable(int radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        // radius and strokeWidth are in pixels.
        drawable.setCornerRadius(radius);
        if (fill) {
            drawable.setColor(color);
        } else {
            // An outline gets no fill colour, so its inside stays transparent.
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }
}

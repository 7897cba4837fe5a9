/*
 * Puts a FrameLayout's children on a white GradientDrawable with 8 dp corners and gives the layout
 * 4 dp of elevation, so the platform casts a shadow along the rounded background outline.
 */
package com.belvaren.czzx.widget.shadowLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card: its content on a rounded background that casts a shadow.
 */
public class ShadowLayout extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        card.setCornerRadius(8 * density);
        card.setColor(Color.WHITE);
        setBackground(card);
        setElevation(4 * density);
    }

    /** The card's colour. */
    public void setLayoutBackground(int color) {
        // Recolours the drawable already set as the background, so the background never needs
        // replacing.
        card.setColor(color);
    }
}

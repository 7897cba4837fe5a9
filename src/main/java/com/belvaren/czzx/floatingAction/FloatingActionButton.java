/*
 * Adds nothing to ImageButton; FloatingActionMenu creates one with null attributes as its toggle
 * and tells it apart from the other children by identity.
 */
package com.belvaren.czzx.floatingAction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button of a FloatingActionMenu.
 */
public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

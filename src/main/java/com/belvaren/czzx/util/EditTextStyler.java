/*
 * Tints an input field's background drawable, which is its underline, with one colour in every
 * state.
 */
package com.belvaren.czzx.util;

import android.content.res.ColorStateList;
import android.widget.EditText;

/**
 * Gives an input field the theme colour (its underline).
 */
public class EditTextStyler {
    public static void applyStyle(EditText editText, int color) {
        editText.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}

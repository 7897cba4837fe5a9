/*
 * An AppCompat edit text that, when created from XML, takes the typeface held by the
 * ReaderApplication instance.
 */
package com.belvaren.czzx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.belvaren.czzx.ReaderApplication;

/**
 * An input field in the app's typeface.
 */
public class TypefaceEditText extends AppCompatEditText {
    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface that the XML attributes applied.
        setTypeface(ReaderApplication.getInstace().getTypeface());
    }
}

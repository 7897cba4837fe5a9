/*
 * An AppCompat text view that, when created from XML, takes the typeface held by the
 * ReaderApplication instance.
 */
package com.belvaren.czzx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belvaren.czzx.ReaderApplication;

/**
 * A text in the app's typeface inside a rounded outline (its background is a shape drawable).
 */
public class TypefaceTextViewInCircle extends AppCompatTextView {
    public TypefaceTextViewInCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface from the XML attributes; the outline comes
        // from the background given in the layout.
        setTypeface(ReaderApplication.getInstace().getTypeface());
    }
}

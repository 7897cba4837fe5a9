/*
 * Adds only the two-argument constructor, the one the layout inflater calls, so the editor can be
 * declared in XML; all behaviour comes from RichEditor.
 */
package richeditor;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The app's rich-text editor view: the rich editor (jp.wasabeef richeditor-android), which shows
 * the HTML body that it is given.
 */
public class RichEditor3 extends RichEditor {
    public RichEditor3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Returns a new PictureSelectorStyle with its default settings on every call.
 */
package com.belvaren.czzx.widget;

import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * The media picker's look.
 */
public class PickerConfigUtil {
    public static PictureSelectorStyle getPickerStyle() {
        return new PictureSelectorStyle();
    }
}

package com.luck.picture.lib.basic;

import android.content.Intent;

/**
 * Stand-in for PictureSelector v3's picker page (see PictureSelector): only the result it hands to
 * IBridgePictureBehavior.
 */
public class PictureCommonFragment {
    /**
     * A picker result: the Intent that PictureSelector.obtainSelectorList reads.
     */
    public static class SelectorResult {
        public Intent mResultData;
    }
}

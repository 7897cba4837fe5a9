package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector v3's media kinds (see basic.PictureSelector): images only here.
 */
public final class SelectMimeType {
    public static int ofImage() {
        return 1;
    }
}

// Stand-in for the PictureSelector v3 picker library (its AndroidX dependencies are not served here), written from its callers.
package com.luck.picture.lib.config;

/**
 * The kinds of media a picker offers.
 */
public final class SelectMimeType {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}

// Stand-in for the PictureSelector v3 picker library (its AndroidX dependencies are not served here), written from its callers.
package com.luck.picture.lib.basic;

import android.app.Activity;

/**
 * Opens a picker for an activity, whose onActivityResult gets the picked media.
 */
public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Picks from the device's media of the kind (SelectMimeType). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** Takes a new photo or video (SelectMimeType). */
    public PictureSelectionCameraModel openCamera(int mimeType) {
        return new PictureSelectionCameraModel(activity, mimeType);
    }
}

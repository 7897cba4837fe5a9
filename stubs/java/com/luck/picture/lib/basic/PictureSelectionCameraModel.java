// Stand-in for the PictureSelector v3 picker library (its AndroidX dependencies are not served here), written from its callers.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.SelectMimeType;

/**
 * A camera shot: forResult opens the system camera for a photo or a video. The one-letter options
 * are the library's obfuscated ones, taken as they are.
 */
public final class PictureSelectionCameraModel {
    private final Activity activity;
    private final int mimeType;

    PictureSelectionCameraModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionCameraModel e(boolean b) {
        return this;
    }

    public PictureSelectionCameraModel j(Object o) {
        return this;
    }

    public PictureSelectionCameraModel u(Object o) {
        return this;
    }

    public void forResult(int requestCode) {
        // No output Uri is passed to the system camera, unlike the library, which writes each shot
        // to a file of its own.
        activity.startActivityForResult(new Intent(mimeType == SelectMimeType.TYPE_VIDEO
                ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}

package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Stand-in for PictureSelector v3's camera settings (see PictureSelector): the called members
 * only. The one-letter option the app sets carries no readable meaning and is accepted as it is;
 * forResult opens the system camera.
 */
public final class PictureSelectionCameraModel {
    private final Activity activity;

    PictureSelectionCameraModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionCameraModel u(Object value) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}

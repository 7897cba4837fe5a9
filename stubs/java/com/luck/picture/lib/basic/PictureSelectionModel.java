package com.luck.picture.lib.basic;

import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * Stand-in for PictureSelector v3's gallery settings (see PictureSelector): the called members
 * only. The one-letter switches the app sets carry no readable meaning and are accepted as they
 * are; forResult opens the system picker.
 */
public final class PictureSelectionModel {
    private final PictureSelector selector;
    private int maxSelectNum = 1;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel setMinSelectNum(int min) {
        return this;
    }

    public PictureSelectionModel setImageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel setSelectionMode(int mode) {
        return this;
    }

    /**
     * Where picked items are copied to.
     */
    public PictureSelectionModel setOutputCameraDir(String dir) {
        PictureSelector.sandboxDir = dir;
        return this;
    }

    public PictureSelectionModel g(boolean value) {
        return this;
    }

    public PictureSelectionModel h(boolean value) {
        return this;
    }

    public PictureSelectionModel c(boolean value) {
        return this;
    }

    public PictureSelectionModel i(boolean value) {
        return this;
    }

    public PictureSelectionModel d(boolean value) {
        return this;
    }

    public PictureSelectionModel j(Object value) {
        return this;
    }

    public PictureSelectionModel k(Object value) {
        return this;
    }

    public PictureSelectionModel u(Object value) {
        return this;
    }

    /**
     * Opens the system picker for images; the result comes to the activity's onActivityResult
     * with requestCode.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}

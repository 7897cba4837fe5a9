// Stand-in for the PictureSelector v3 picker library (its AndroidX dependencies are not served here), written from its callers.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * A gallery pick: forResult opens the system's content picker for the kind, allowing several
 * items when more than one may be picked. The one-letter options are the library's obfuscated
 * ones; what they set cannot be told, and the system picker takes them as it is.
 */
public final class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 1;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    /**
     * Ignored here, as are span count, selection mode, record length, engine and style; only the
     * max count reaches the system picker, where the library applies each to its page.
     */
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
        // The library saves camera shots in this folder; here it is a static setting, shared by
        // every selector, for where picked items are copied.
        PictureSelector.sandboxDir = dir;
        return this;
    }

    public PictureSelectionModel setRecordVideoMaxSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel g(boolean b) {
        return this;
    }

    public PictureSelectionModel h(boolean b) {
        return this;
    }

    public PictureSelectionModel c(boolean b) {
        return this;
    }

    public PictureSelectionModel i(boolean b) {
        return this;
    }

    public PictureSelectionModel d(boolean b) {
        return this;
    }

    public PictureSelectionModel k(Object o) {
        return this;
    }

    public PictureSelectionModel s(Object o) {
        return this;
    }

    public PictureSelectionModel j(Object o) {
        return this;
    }

    public PictureSelectionModel u(Object o) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == SelectMimeType.TYPE_VIDEO ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Decodes an image file into a Bitmap through BitmapFactory without options, so the whole picture
 * is loaded at full size.
 */
package com.belvaren.czzx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures from files.
 */
public class BitmapUtils {

    /**
     * The picture in the file at path, null when it cannot be read.
     */
    public static Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}

// Stand-in for the PictureSelector v3 picker library (its AndroidX dependencies are not served here), written from its callers.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the picker's thumbnails.
 */
public interface ImageEngine {
    /**
     * Only this load is declared here; the library's engine also declares grid-thumbnail and
     * album-cover loads.
     */
    void loadImage(Context context, String url, ImageView imageView);
}

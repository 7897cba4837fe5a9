/*
 * Callbacks for one upload, told apart by the key given to uploadFile. Only onSuccess must be
 * implemented, since errors and progress default to doing nothing.
 */
package app.media;

import android.content.Context;

/**
 * Hears how one upload of MediaUploader goes, on the main thread.
 */
public interface MediaUploadListener {
    /**
     * The file at original went up; url is where the backend serves it.
     */
    void onSuccess(Context context, String key, String original, String url, String extra);

    default void onError(Context context, String key, Exception e) {
    }

    default void onProgress(String key, int percent) {
    }
}

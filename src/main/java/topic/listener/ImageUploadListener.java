/*
 * Callbacks in call order: start, progress and end of compression, then start, progress and end of
 * upload. Progress values are whole percentages of the files handled, ending at 100.
 */
package topic.listener;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Hears ImageUploadPresenter compress the pictures and then upload them, on the main thread.
 */
public interface ImageUploadListener {
    void onStartCompressImages();

    void onCompressImagesProgress(int progress);

    /**
     * allImages: each key to the file to upload for it.
     */
    void onEndCompressImages(LinkedHashMap<String, String> allImages);

    void onStartUploadedImages();

    void onUploadImagesProgress(int progress);

    /**
     * pathToUrlMap: each key whose file went up to its URL.
     */
    void onEndUploadedImages(HashMap<String, String> pathToUrlMap);
}

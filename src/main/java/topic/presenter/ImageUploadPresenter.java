/*
 * Runs in two phases that the caller drives. startUpload compresses on a new background thread and
 * posts each progress step and the result to the main thread. The caller then passes that map to
 * uploadImages, which starts one MediaUploader upload per entry at once and counts the answers.
 * Once every file has answered, failed or not, the listener and the callback are called. A picture
 * that cannot be compressed keeps its original path, so compression never drops an entry.
 */
package topic.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.media.MediaUploadListener;
import app.media.MediaUploader;
import callback.ResultCallback;
import topic.listener.ImageUploadListener;

/**
 * Uploads pictures: startUpload shrinks each picture to a JPEG of at most MAX_SIDE pixels a side
 * (other files stay as they are), then the caller uploads the result with uploadImages. The
 * listener hears each step; callback hears whether every file went up.
 */
public class ImageUploadPresenter {
    private static final int MAX_SIDE = 1600;
    private final Context context;
    private final ImageUploadListener listener;
    private final ResultCallback<Boolean> callback;
    /**
     * Bound to the main looper, so posts from the compression thread reach the listener on the UI
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImageUploadPresenter(Context context, ImageUploadListener listener, ResultCallback<Boolean> callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Compresses paths (key to file) off the main thread; ends in onEndCompressImages.
     */
    public void startUpload(final HashMap<String, String> paths) {
        listener.onStartCompressImages();
        new Thread(() -> {
            // LinkedHashMap keeps the entries in the order they were compressed, which is the
            // source map's iteration order.
            LinkedHashMap<String, String> compressed = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : paths.entrySet()) {
                // compressed.size() before the put is this entry's index, 0, 1, 2 and so on. It
                // keeps output names apart when two files are written in the same millisecond.
                compressed.put(e.getKey(), compress(e.getValue(), compressed.size()));
                // Integer division: three files post 33, 66 and 100.
                final int progress = compressed.size() * 100 / paths.size();
                main.post(() -> listener.onCompressImagesProgress(progress));
            }
            // An empty paths map skips the loop and ends at once with an empty map.
            main.post(() -> listener.onEndCompressImages(compressed));
        }).start();
    }

    /**
     * Uploads each file of keyToPath as type ("pic" or "video"); module names the caller's area
     * (the backend keeps every upload in one place). Ends in onEndUploadedImages with the keys
     * that went up.
     */
    public void uploadImages(String module, String type, final LinkedHashMap<String, String> keyToPath) {
        listener.onStartUploadedImages();
        final HashMap<String, String> urls = new HashMap<>();
        // An array, because a captured local cannot be reassigned inside the anonymous listener,
        // but its element can.
        final int[] done = {0};
        for (Map.Entry<String, String> e : keyToPath.entrySet()) {
            MediaUploader.getInstance().uploadFile(context, e.getValue(), e.getKey(), type, new MediaUploadListener() {
                @Override
                public void onSuccess(Context c, String key, String original, String url, String extra) {
                    urls.put(key, url);
                    finished();
                }

                @Override
                public void onError(Context c, String key, Exception error) {
                    finished();
                }

                private void finished() {
                    done[0]++;
                    // Four files report 25, 50, 75 and 100 as answers arrive, in any order.
                    listener.onUploadImagesProgress(done[0] * 100 / keyToPath.size());
                    if (done[0] == keyToPath.size()) {
                        listener.onEndUploadedImages(urls);
                        // Success needs a URL for every key. One failed file makes the batch fail,
                        // though the other URLs still reach onEndUploadedImages.
                        if (urls.size() == keyToPath.size()) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * A picture (.jpg, .jpeg, .png) as a JPEG no larger than MAX_SIDE a side in the cache folder;
     * any other file, or one that does not decode, is uploaded as it is.
     */
    private String compress(String path, int index) {
        String name = path.toLowerCase();
        if (!(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles until the longest side fits. For 4000 by 3000 the longest side goes 4000, 2000,
        // then 1000 at inSampleSize 4, so the picture decodes to 1000 by 750. Doubling keeps the
        // value a power of two, which the decoder uses as given.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // An unreadable file leaves the bounds at -1, so the loop stops at 1, this decode returns
        // null and the original path is used.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The name combines the time and the index, so each call writes a new file in the cache
        // directory.
        File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            // Quality 80; a PNG is re-encoded as a JPEG too, so any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            // The pixels are freed on both the return path and the IOException path, after
            // compress has written them.
            bitmap.recycle();
        }
    }
}

/*
 * Answers whether any upload is running, so that a new upload can wait while one is under way.
 */
package upload;

import app.media.UploadRegistry;

/**
 * The uploads of tip-offs and contributions: a new one waits while one is under way.
 */
public class UploadManager {
    /**
     * Created eagerly when the class loads, and kept for the life of the process.
     */
    private static final UploadManager instance = new UploadManager();

    public static UploadManager getInstance() {
        return instance;
    }

    public boolean isUploading() {
        // Keeps no state of its own: each call asks UploadRegistry again.
        return UploadRegistry.getInstance().hasUploads();
    }
}

/*
 * Collects the OkHttp calls that MediaUploader has started. It uses a concurrent set because
 * callbacks remove calls from network threads while a screen may iterate or cancel them.
 */
package app.media;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * Holds the uploads under way, so that a screen that goes away can stop them.
 */
public class UploadRegistry {
    private static final UploadRegistry instance = new UploadRegistry();
    /**
     * Package-private, so only classes in app.media add and remove entries.
     */
    final Set<Call> calls = ConcurrentHashMap.newKeySet();

    public static UploadRegistry getInstance() {
        return instance;
    }

    /**
     * Cancels every upload under way; a cancelled upload tells its listener nothing.
     */
    public void release() {
        for (Call call : calls) {
            call.cancel();
        }
        // Clearing right after cancelling empties the set at once, and the cancelled calls' own
        // remove then finds nothing.
        calls.clear();
    }

    /** Whether an upload is under way. */
    public boolean hasUploads() {
        return !calls.isEmpty();
    }
}

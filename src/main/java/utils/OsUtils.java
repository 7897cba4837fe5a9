/*
 * Helpers that check the system once, with no shared state, used for web views, cached media
 * copies and starting activities.
 */
package utils;

/**
 * Questions about the system the app runs on.
 */
public class OsUtils {
    /**
     * Whether a system web view can be used: without a web view package (or while it updates),
     * the system cookie store cannot be reached.
     */
    public static boolean isWebViewAvailable() {
        // Catching Throwable turns an error raised while the web view is missing or updating into
        // false, not a crash.
        try {
            return android.webkit.CookieManager.getInstance() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The app's cache folder, where picked media are copied: the external one when there is one,
     * else the internal one.
     */
    public static String getCacheDirPath(android.content.Context context) {
        // getExternalCacheDir returns null when no external storage is mounted, and the internal
        // cache directory is used then.
        java.io.File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * Android 10 or later, where picked media are read from the app's own copy.
     */
    public static boolean isAtLeastQ() {
        // VERSION_CODES.Q is API level 29.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    /**
     * Whether an activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which
     * Android 9 and later require.
     */
    public static boolean needsNewTaskFlag() {
        // VERSION_CODES.P is API level 28.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }
}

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
        try {
            return android.webkit.CookieManager.getInstance() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Whether the system is Android 10 (Q) or later.
     */
    public static boolean isAtLeastQ() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }
}

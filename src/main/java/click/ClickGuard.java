package click;

import android.os.SystemClock;

/**
 * Guards against a double tap: a click within 800 ms of the last accepted one is a fast click.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 800;
    private static long lastClick = -MIN_INTERVAL;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}

/*
 * Debounces taps with one static timestamp shared by every caller in the process, under the class
 * lock.
 */
package click;

import android.os.SystemClock;

/**
 * Guards against a second tap that follows the first too quickly.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick;

    /**
     * True when the last call was less than half a second ago; every call counts as a click.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A lastClick of 0 marks the first call, which is never fast. Example: calls at 1000 and
        // 1300 ms give false then true, and because 1300 is stored, a third call at 1700 ms is
        // fast as well.
        boolean fast = lastClick != 0 && now - lastClick < MIN_INTERVAL;
        lastClick = now;
        return fast;
    }
}

package click;

/**
 * Drops a second tap that comes too soon after the first.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick;

    /**
     * Whether this tap came less than half a second after the last one that got through.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}

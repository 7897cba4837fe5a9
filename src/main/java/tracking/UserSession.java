/*
 * Gives a tracker the user's identity and the two flags that decide whether it may send events.
 */
package tracking;

/**
 * Who uses the app, and whether their actions may be tracked.
 */
public interface UserSession {
    /**
     * The tracker tests send this value as uid and login_id.
     */
    String getUserId();

    String getPhoneNumber();

    /** The tracker's switch. */
    boolean isTrackerEnabled();

    /** The user's consent. */
    boolean isTrackingAllowed();
}

package tracking;

import events.UserActionEvent;
import logging.Logger;

/**
 * The app's action trackers. No tracking SDK is linked here, so an action goes to the log.
 */
public class TrackerManager {
    public void trackEvent(UserActionEvent event) {
        Logger.info("TrackerManager", event.getClass().getSimpleName());
    }
}

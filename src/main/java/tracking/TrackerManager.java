/*
 * Passes events to the listeners on the caller's thread, in the order the listeners were added.
 */
package tracking;

import events.UserActionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import events.ShareEvent;

/**
 * Hands the app's analytics events to every listener added.
 */
public class TrackerManager {
    /**
     * A CopyOnWriteArrayList lets a listener be added while a dispatch loop is running, and each
     * loop walks a snapshot of the list.
     */
    private final List<AnalyticsEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AnalyticsEventListener listener) {
        listeners.add(listener);
    }

    public void trackShare(ShareEvent event) {
        // Nothing catches exceptions here, so a listener that throws stops delivery to the
        // listeners after it.
        for (AnalyticsEventListener l : listeners) {
            l.onShare(event);
        }
    }

    /** A login (the only event sent this way). */
    public void trackEvent(UserActionEvent event) {
        for (AnalyticsEventListener l : listeners) {
            l.onLogin(event);
        }
    }
}

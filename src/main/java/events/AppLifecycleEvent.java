package events;

/**
 * The app started or went away.
 */
public class AppLifecycleEvent {
}

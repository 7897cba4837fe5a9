package events;

/**
 * A user action for the trackers: a registration without an invite code.
 */
public class UserActionEvent {
}

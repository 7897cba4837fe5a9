package events;

/**
 * A banner that was shown or clicked.
 */
public class BannerEvent {
}

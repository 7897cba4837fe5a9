package topic.view;

/**
 * A screen that shows a topic's ads; they come back through the callback of loadTopicAdv.
 */
public interface TopicAdvView {
}

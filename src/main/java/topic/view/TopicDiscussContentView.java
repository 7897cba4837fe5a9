package topic.view;

import com.belvaren.czzx.topicPlus.bean.TopicDiscussContentResponse;

/**
 * One discussion (TopicDetailPresenter.loadDiscussContent).
 */
public interface TopicDiscussContentView {
    /**
     * The discussion, or null when it could not be loaded.
     */
    void setTopicDiscussContent(TopicDiscussContentResponse content);
}

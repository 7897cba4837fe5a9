package topic.view;

import com.belvaren.czzx.topicPlus.bean.TopicDetailDiscussListResponse;

/**
 * The user's own discussions (MyDiscussPresenter).
 */
public interface MyDiscussView {
    /**
     * The page, or null when it failed.
     */
    void getTopicDiscussList(TopicDetailDiscussListResponse list);
}

package topic.view;

import com.belvaren.czzx.topicPlus.bean.TopicListBean;

/**
 * The topics the user follows (MyDiscussPresenter).
 */
public interface MyFollowView {
    /**
     * The page, or null when it failed.
     */
    void getTopicFollow(TopicListBean list);
}

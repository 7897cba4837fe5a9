package topic.view;

import com.belvaren.czzx.topicPlus.bean.TopicListBean;

import mvp.BaseView;

/**
 * A catalog's topics, a page at a time (TopicListPresenter).
 */
public interface TopicListView extends BaseView {
    /**
     * The page, or null when there is none or it failed.
     */
    void setTopicList(TopicListBean list);

    /**
     * hasMore: the page was full; lastTopicID: the cursor of the next page.
     */
    void setLoadMoreState(boolean hasMore, int lastTopicID, TopicListBean list);
}

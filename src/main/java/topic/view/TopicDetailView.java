/*
 * Lets TopicDetailPresenter deliver a topic's header and its pages of discussions, with the paging
 * cursor sent together with each page.
 */
package topic.view;

import com.belvaren.czzx.topicPlus.bean.TopicDetailDiscussListResponse;
import com.belvaren.czzx.topicPlus.bean.TopicDetailMainInfoResponse;

import mvp.BaseView;

/**
 * A topic's header and its discussions (TopicDetailPresenter).
 */
public interface TopicDetailView extends BaseView {
    /**
     * The topic, or null when it could not be loaded.
     */
    void setTopicDetailBaseInfo(TopicDetailMainInfoResponse info);

    /**
     * haveMore, rowNumber and lastFileID come with each page of discussions, so the view can keep
     * them for asking for the next page.
     */
    void setTopicDetailDiscussListData(boolean haveMore, int rowNumber, int lastFileID, TopicDetailDiscussListResponse list);
}

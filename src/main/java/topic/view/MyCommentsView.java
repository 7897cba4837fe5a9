/*
 * Views that MyCommentsPresenter feeds with lists of comments or likes: showComments sets the list
 * shown, and appendComments adds a further list to it.
 */
package topic.view;

import com.belvaren.czzx.topicPlus.bean.MyTopicCommentBean;

import java.util.ArrayList;

/**
 * The comments on the user's discussions, or the likes they got (MyCommentsPresenter); a null
 * list comes with the failure message.
 */
public interface MyCommentsView {
    void showComments(ArrayList<MyTopicCommentBean> list, String msg);

    void appendComments(ArrayList<MyTopicCommentBean> list, String msg);
}

/*
 * Receives an article's hot comments, its normal pages of comments and the paging cursor from the
 * presenter.
 */
package ui;

import java.util.List;

/**
 * Shows an article's hot comments and its pages of comments.
 */
public interface CommentListView {
    void hideLoading();

    void showError(String msg);

    void getHotCommentsData(List list);

    /**
     * lastFileID and rowNumber mark where the next page of comments starts.
     */
    void setHasMoretData(boolean haveMore, String lastFileID, int rowNumber);

    void getNomalCommentsData(List list, String discussShowType);

    void getNomalCommentsDataFromRealTime(List list);
}

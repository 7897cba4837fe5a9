/*
 * Callbacks that a presenter calls on a Q&A board screen, on top of the BaseView methods,
 * delivering its header, paged questions and follow outcome.
 */
package askbarplusview;

import com.belvaren.czzx.torbeRix.bean.TorbeRixMainInfoResponse;
import com.belvaren.czzx.torbeRix.bean.TorbeRixQuestListResponse;

import mvp.BaseView;

/**
 * A Q&A board: its header, its questions and following it (TorbeRixPresenter).
 */
public interface TorbeRixView extends BaseView {
    void getTorbeRixBaseInfo(TorbeRixMainInfoResponse info);

    /**
     * haveMore tells whether another page exists, and rowNumber and lastFileId carry the paging
     * position as the presenter gives it.
     */
    void getTorbeRixQuestionListData(boolean haveMore, int rowNumber, int lastFileId, TorbeRixQuestListResponse list);

    /**
     * The follow reply as sent, or "" when it failed; type 1 follows, 0 unfollows.
     */
    void followResult(String json, int type);
}

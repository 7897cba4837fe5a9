/*
 * A single-method contract through which the presenter hands back the question it was asked about
 * together with the fetched details.
 */
package askbarview;

import com.belvaren.czzx.torbeRix.bean.AskBarQuestionDetailBean;
import com.belvaren.czzx.torbeRix.bean.TorbeRixQuestListResponse;

/**
 * One question with its answers (AskBarDetailPresenter); both are null when it failed.
 */
public interface AskBarDetailView {
    void getTorbeRixQuestionDetail(TorbeRixQuestListResponse.ListEntity question, AskBarQuestionDetailBean detail);
}

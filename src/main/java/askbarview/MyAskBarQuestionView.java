/*
 * One callback that delivers the entries of the user's own questions to the screen.
 */
package askbarview;

import com.belvaren.czzx.torbeRix.bean.MyAskBarQuestionBean;

import java.util.List;

/**
 * The questions the user asked (MyAskBarListPresenter); on failure an empty list.
 */
public interface MyAskBarQuestionView {
    void getMyAskBarQuestionList(List<MyAskBarQuestionBean.ListEntity> list);
}

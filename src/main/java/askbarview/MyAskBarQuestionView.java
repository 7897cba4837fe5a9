package askbarview;

import com.belvaren.czzx.torbeRix.bean.MyAskBarQuestionBean;

import java.util.List;

/**
 * The questions the user asked (MyAskBarListPresenter); on failure a list to read by size() only.
 */
public interface MyAskBarQuestionView {
    void getMyAskBarQuestionList(List<MyAskBarQuestionBean.ListEntity> list);
}

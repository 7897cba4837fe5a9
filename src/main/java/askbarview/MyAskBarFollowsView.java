/*
 * One callback that delivers the entries of the followed boards to the screen.
 */
package askbarview;

import com.belvaren.czzx.torbeRix.bean.MyAskBarFollowsBean;

import java.util.List;

/**
 * The boards the user follows (MyAskBarListPresenter); on failure an empty list.
 */
public interface MyAskBarFollowsView {
    void getMyAskBarFollowsList(List<MyAskBarFollowsBean.ListEntity> list);
}

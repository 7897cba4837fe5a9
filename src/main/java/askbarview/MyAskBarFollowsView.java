package askbarview;

import com.belvaren.czzx.torbeRix.bean.MyAskBarFollowsBean;

import java.util.List;

/**
 * The boards the user follows (MyAskBarListPresenter); on failure a list to read by size() only.
 */
public interface MyAskBarFollowsView {
    void getMyAskBarFollowsList(List<MyAskBarFollowsBean.ListEntity> list);
}

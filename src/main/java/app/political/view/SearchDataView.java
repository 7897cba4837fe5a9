package app.political.view;

import java.util.ArrayList;

import mvp.BaseView;

public interface SearchDataView extends BaseView {

    /**
     * Receives a result page: whether more follow, the rowNumber and lastFileID that the next
     * page starts from, the page's items and the caller's loadMore flag.
     */
    public void loadSearchDataView(boolean haveMore, int rowNumber, int lastFileID, ArrayList newsList, boolean loadMore);
}

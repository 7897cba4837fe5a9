package app.political.view;

import java.util.ArrayList;

import mvp.BaseView;

public interface SearchDataView extends BaseView {

    /**
     * Receives a result list with the caller's refresh flag, type and total page count.
     */
    public void loadSearchDataView(boolean noTimeRefresh, int type, int totalPage, ArrayList newsList, boolean back);
}

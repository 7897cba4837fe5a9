package app.political.view;

import com.belvaren.czzx.political.model.PoliticalCatalogResponse;
import com.belvaren.czzx.political.model.PoliticalColumnsResponse;
import com.belvaren.czzx.political.model.PoliticalDetailsResponse;
import com.belvaren.czzx.political.model.PoliticalStatResponse;

import java.util.ArrayList;

import mvp.BaseView;

/**
 * One callback per political data request; list callbacks share the refresh flag, type and
 * total-page arguments, and the others receive the parsed response.
 */
public interface PoliticalDataView extends BaseView {

    public void getMyPoliticalList(boolean noTimeRefresh, int type, int totalPage, ArrayList beanList);
    public void getPoliticalDetailsData(PoliticalDetailsResponse response);
    public void getPoliticalColumnsData(PoliticalColumnsResponse response);
    public void getPoliticalCatalogList(PoliticalCatalogResponse.ListBean listBean);
    public void getPoliticalList(boolean noTimeRefresh, int type, int totalPage, ArrayList beanList);
    public void getPoliticalStat(PoliticalStatResponse response);

    }

package app.political.view;

import com.belvaren.czzx.political.model.PoliticalCatalogResponse;
import com.belvaren.czzx.political.model.PoliticalColumnsResponse;
import com.belvaren.czzx.political.model.PoliticalDetailsResponse;
import com.belvaren.czzx.political.model.PoliticalStatResponse;

import java.util.ArrayList;

import mvp.BaseView;

/**
 * One callback per political data request; list callbacks get whether more pages follow, the
 * lastFileID and rowNumber that the next page starts from, and the page's items, and the others
 * receive the parsed response.
 */
public interface PoliticalDataView extends BaseView {

    public void getMyPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList beanList);
    public void getPoliticalDetailsData(PoliticalDetailsResponse response);
    public void getPoliticalColumnsData(PoliticalColumnsResponse response);
    public void getPoliticalCatalogList(PoliticalCatalogResponse.ListBean listBean);
    public void getPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList beanList);
    public void getPoliticalStat(PoliticalStatResponse response);

    }

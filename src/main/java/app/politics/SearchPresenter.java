/*
 * Starts a keyword search over political entries. A non-blank keyword begins an app token fetch;
 * its SearchRequest callback signs and sends the query, and SearchResponseCallback later fills the
 * SearchDataView. view, call and retryCount are package-visible because those two classes read and
 * write them directly.
 */
package app.politics;

import android.content.Context;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import app.api.ApiClient;
import app.political.view.SearchDataView;
import retrofit2.Call;

public class SearchPresenter implements BasePresenter {
    Call call = null;
    SearchDataView view;
    /**
     * Counts automatic follow-up searches made for empty pages; SearchResponseCallback raises it
     * and sets it back to 0.
     */
    public int retryCount = 0;

    private Context context;

    public SearchPresenter(Context context, SearchDataView view) {
        this.context = context;
        this.view = view;
    }

    public void search(String keyword, int rowNumber, int lastFileID, boolean loadMore) {
        // A keyword of only spaces counts as blank and shows an input prompt instead of sending a
        // request.
        if (!keyword.trim().equals("")) {
            ApiClient.getInstance().fetchAppToken(new SearchRequest(this, rowNumber, lastFileID, keyword, loadMore));
        } else {
            if (view != null) {
                view.showError(ReaderApplication.getInstace().getResources().getString(R.string.input_key));
            }
        }
    }

    /**
     * Once view is null, the response callbacks skip all UI work. call is whichever request
     * SearchRequest stored last.
     */
    public void cancel() {
        if (view != null) {
            view = null;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void start() {

    }
}

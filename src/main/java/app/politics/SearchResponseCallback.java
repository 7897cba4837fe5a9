/*
 * Handles the reply to one search page. It decrypts the body with the request's nonce and
 * deviceID, then parses the rows and paging values. The results then either go to the view or, for
 * an empty page that the server says continues, trigger the next page search. Transport, HTTP and
 * parse failures all end in an empty, no-more result for the view.
 */
package app.politics;

import com.belvaren.czzx.political.model.PoliticalBean;
import com.belvaren.czzx.util.StringUtils;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SearchResponseCallback implements Callback {
    final SearchRequest request;
    final String nonce;
    final String deviceID;

    SearchResponseCallback(SearchRequest request, String nonce, String deviceID) {
        this.request = request;
        this.nonce = nonce;
        this.deviceID = deviceID;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // The failure result is haveMore false, zero paging values and an empty list, with
        // loadMore passed as true.
        if (request.presenter.view != null) {
            request.presenter.view.hideLoading();
            request.presenter
                    .view
                    .loadSearchDataView(
                            false,
                            0,
                            0,
                            new ArrayList<>(),
                            true);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response == null || !response.isSuccessful()) {
            onFailure(null, null);
            return;
        }
        String strs = response.body().toString();
        if (StringUtils.isBlank(strs)) {
            return;
        }
        try {
            strs = StringUtils.decryptResponse(nonce, deviceID, strs);

            // Rows come from the bean parser, while the paging fields are read separately from the
            // same decrypted text with org.json.
            ArrayList<PoliticalBean.PoliticalListchildBean> rows =
                    (ArrayList) PoliticalBean.objectFromData(strs).getList();

            JSONObject jsonobj = new JSONObject(strs);
            // A missing haveMore counts as true. A missing rowNumber or lastFileID becomes -1,
            // which fails the positive checks below, so the page is delivered as is.
            boolean haveMore = jsonobj.optBoolean("haveMore", true);
            int rowNumber = jsonobj.optInt("rowNumber", -1);
            int lastFileID = jsonobj.optInt("lastFileID", -1);

            // Example: with retryCount 0, haveMore true, rowNumber 40, lastFileID 900 and zero
            // rows, a search runs again from 40/900 and retryCount becomes 1. On the fourth
            // consecutive empty page retryCount is 3, and the empty page goes to the view.
            if (request.presenter.view != null) {
                // 本页无数据但还有更多时，最多自动续查3次
                if (request.presenter.retryCount < 3)
                    if (haveMore)
                        if (rowNumber > 0)
                            if (lastFileID > 0)
                                if (rows != null && rows.size() == 0) {
                                    // search() begins a new token fetch and request, so loading is
                                    // shown again, and the counter is raised only after that call
                                    // returns.
                                    request.presenter.search(request.keyword, rowNumber, lastFileID, request.loadMore);
                                    request.presenter.retryCount++;
                                    return;
                                }
                // Any delivered page resets the counter, so the next search starts with a fresh
                // allowance.
                request.presenter.retryCount = 0;
                request.presenter.view.hideLoading();
                request.presenter.view.loadSearchDataView(haveMore, rowNumber, lastFileID, rows, request.loadMore);
            }
        } catch (Exception e) {
            Logger.d("JSON", "JSON:" + e.getMessage());
            onFailure(null, null);
        }
    }
}

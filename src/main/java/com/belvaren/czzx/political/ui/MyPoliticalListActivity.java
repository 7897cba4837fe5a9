/*
 * Lists the signed-in user's questions, appending page after page behind a "load more" footer
 * button. Each result comes back through getMyPoliticalList with the cursor (lastFileID,
 * rowNumber) for the next page, and that cursor is stored for the button's next request. A flag
 * set only by the button decides whether a result replaces the rows or is appended to them.
 * Loading and error callbacks drive a progress view and a status line, and pending requests are
 * cancelled when the screen is destroyed.
 */
package com.belvaren.czzx.political.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.political.model.PoliticalBean;
import com.belvaren.czzx.political.model.PoliticalCatalogResponse;
import com.belvaren.czzx.political.model.PoliticalColumnsResponse;
import com.belvaren.czzx.political.model.PoliticalDetailsResponse;
import com.belvaren.czzx.political.model.PoliticalStatResponse;

import java.util.ArrayList;

import app.political.view.PoliticalDataView;
import app.politics.PoliticalPresenter;

/**
 * The logged-in user's own questions, page by page. Extras: columnName (the title),
 * isMyPolitical and column.
 */
public class MyPoliticalListActivity extends BaseActivity implements PoliticalDataView {
    /**
     * The question type of the list: "0", every group.
     */
    private static final String ALL_TYPES = "0";
    private String columnName;
    private PoliticalPresenter presenter;
    private ArrayAdapter<String> adapter;
    private Button more;
    /**
     * True only between a "load more" tap and the next result or error. getMyPoliticalList uses it
     * to append instead of clearing.
     */
    private boolean loadingMore;
    /**
     * The paging cursor from the last result, sent back unchanged on the next "load more". The
     * first request uses 0 and 0.
     */
    private int nextLastFileID;
    private int nextRowNumber;

    @Override
    protected void getBundleExtras(Bundle extras) {
        columnName = extras.getString("columnName");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(columnName);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.list_view);
        more = new Button(this);
        more.setText(R.string.load_more);
        more.setVisibility(View.GONE);
        // Reads presenter when tapped, so it works even though presenter is only assigned below.
        more.setOnClickListener(v -> {
            loadingMore = true;
            presenter.loadMyList(ALL_TYPES, nextLastFileID, nextRowNumber);
        });
        list.addFooterView(more);
        list.setAdapter(adapter);
        presenter = new PoliticalPresenter(this, this);
    }

    @Override
    protected void initData() {
        // The first page, with cursor 0/0. It relies on presenter having been built in initView.
        presenter.loadMyList(ALL_TYPES, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Stops pending requests so no callback touches this activity's views after it is gone.
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public void getMyPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList beanList) {
        // A fresh load (first page) replaces the rows. A "load more" result keeps them and adds
        // the new ones after them.
        if (!loadingMore) {
            adapter.clear();
        }
        // Reset before the rows are added, so the next result is treated as a fresh load unless
        // the button is tapped again.
        loadingMore = false;
        if (beanList != null) {
            for (Object bean : beanList) {
                // The raw list is cast item by item, so every element must be a
                // PoliticalListchildBean.
                PoliticalBean.PoliticalListchildBean q = (PoliticalBean.PoliticalListchildBean) bean;
                adapter.add(getString(R.string.political_item, q.title, q.userName, q.replyCount));
            }
        }
        // Keeps the cursor even when beanList is null, so the next tap continues from what the
        // server last reported.
        nextLastFileID = lastFileID;
        nextRowNumber = rowNumber;
        // The footer shows only while the server reports more pages. For example, haveMore false
        // after page 3 hides it for good.
        more.setVisibility(haveMore ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.list_status)).setText(adapter.isEmpty() ? getString(R.string.list_empty) : "");
    }

    /**
     * This screen only ever asks the presenter for the user's own list, so the other
     * PoliticalDataView callbacks have nothing to do here.
     */
    @Override
    public void getPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList beanList) {
    }

    @Override
    public void getPoliticalDetailsData(PoliticalDetailsResponse response) {
    }

    @Override
    public void getPoliticalColumnsData(PoliticalColumnsResponse response) {
    }

    @Override
    public void getPoliticalCatalogList(PoliticalCatalogResponse.ListBean listBean) {
    }

    @Override
    public void getPoliticalStat(PoliticalStatResponse response) {
    }

    @Override
    public void showLoading() {
        findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        // Clears the append flag so a later fresh result isn't appended to the old rows. The
        // status falls back to load_fail when msg is null or empty.
        loadingMore = false;
        ((TextView) findViewById(R.id.list_status)).setText(msg == null || msg.isEmpty() ? getString(R.string.load_fail) : msg);
    }
}

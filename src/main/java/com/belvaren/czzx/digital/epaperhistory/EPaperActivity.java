/*
 * Shows the e-paper issues as one text row each in a plain ArrayAdapter list, using a
 * view-presenter split. The activity attaches itself to an EPaperPresenter in initView and starts
 * it in initData. Results come back through the EPaperView methods: setLoading toggles the
 * progress view, setView rebuilds the rows and showError sets the status text. The presenter is
 * detached in onDestroy, before the base teardown.
 */
package com.belvaren.czzx.digital.epaperhistory;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.digital.epaperhistory.bean.EPaperResponse;

import app.epaper.EPaperPresenter;
import app.view.EPaperView;

/**
 * The e-paper's issues, newest first, each with its number of pages.
 */
public class EPaperActivity extends BaseActivity implements EPaperView {
    private final EPaperPresenter presenter = new EPaperPresenter();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(R.string.epaper);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        // Attached only after the adapter exists, because setView writes into adapter.
        presenter.attachView(this);
    }

    @Override
    protected void initData() {
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setLoading(boolean loading) {
        findViewById(R.id.list_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setView(EPaperResponse response) {
        // The list is cleared before the null check, so a response without a list empties the
        // screen instead of keeping the old rows.
        adapter.clear();
        if (response.list == null) {
            return;
        }
        for (EPaperResponse.Issue issue : response.list) {
            // Each row comes from the epaper_issue string resource with date, title and page
            // count; a null pages list counts as 0, and three pages give 3.
            adapter.add(getString(R.string.epaper_issue, issue.date, issue.title, issue.pages == null ? 0 : issue.pages.size()));
        }
    }

    /**
     * Only the status text changes; the list keeps whatever it last showed, and the error's
     * details are not displayed.
     */
    @Override
    public void showError(Throwable error) {
        ((TextView) findViewById(R.id.list_status)).setText(R.string.load_fail);
    }
}

/*
 * Fills the column template with the local-service title and a ServiceColumnsPresenter, which is
 * handed this screen as its ServiceColumnsView.
 */
package com.belvaren.czzx.home.ui.service;

import com.belvaren.czzx.R;

import app.presenter.ServiceColumnsPresenter;
import ui.ServiceColumnsView;

/**
 * A local-service column and its children. Extra: columnId (the column to show).
 */
public class ServiceColumnsActivity extends ColumnsListActivity implements ServiceColumnsView {
    private ServiceColumnsPresenter presenter;

    @Override
    protected int titleRes() {
        return R.string.service_columns;
    }

    @Override
    protected void createPresenter() {
        presenter = new ServiceColumnsPresenter(this);
    }

    @Override
    protected void load(int columnId) {
        presenter.loadServiceColumns(columnId);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, while the activity is still intact.
        presenter.release();
        super.onDestroy();
    }
}

/*
 * Fills the column template with the sun-column title and a SunColumnsPresenter that is given this
 * screen as its view; unlike the service screen, it releases nothing on destroy.
 */
package com.belvaren.czzx.home.ui.service;

import com.belvaren.czzx.R;

import app.presenter.SunColumnsPresenter;
import ui.SunColumnsView;

/**
 * A "sun" column and its children. Extra: columnId (the column to show).
 */
public class SunColumnsActivity extends ColumnsListActivity implements SunColumnsView {
    private SunColumnsPresenter presenter;

    @Override
    protected int titleRes() {
        return R.string.sun_columns;
    }

    @Override
    protected void createPresenter() {
        presenter = new SunColumnsPresenter(this);
    }

    @Override
    protected void load(int columnId) {
        presenter.loadSunColumns(columnId);
    }
}

package com.belvaren.czzx.home.ui.service;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.bean.NewColumn;

import java.util.List;

import app.presenter.ServiceColumnsPresenter;
import ui.ServiceColumnsView;

/**
 * A local-service column and its children. Extra: columnId (the column to show).
 */
public class ServiceColumnsActivity extends BaseActivity implements ServiceColumnsView {
    private int columnId;
    private ServiceColumnsPresenter presenter;
    private ArrayAdapter<String> adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        columnId = extras.getInt("columnId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(R.string.service_columns);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        presenter = new ServiceColumnsPresenter(this);
    }

    @Override
    protected void initData() {
        presenter.loadServiceColumns(columnId);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onColumnsLoaded(NewColumn column, List<NewColumn> columns) {
        if (column == null) {
            ((TextView) findViewById(R.id.list_status)).setText(R.string.load_fail);
            return;
        }
        ((TextView) findViewById(R.id.list_title)).setText(column.columnName);
        adapter.clear();
        for (NewColumn child : columns) {
            adapter.add(child.columnName + "\n" + child.description);
        }
    }
}

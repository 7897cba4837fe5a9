/*
 * A template for column screens. Subclasses give the start title, create their presenter and start
 * the load. This class reads columnId, builds the list and fills it when onColumnsLoaded is called
 * back. createPresenter runs at the end of initView, and load runs from initData with the id read
 * from the extras.
 */
package com.belvaren.czzx.home.ui.service;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.bean.NewColumn;

import java.util.List;

/**
 * A column and its children, as the local-service and "sun" column screens show them. Extra:
 * columnId (the column to show).
 */
public abstract class ColumnsListActivity extends BaseActivity {
    private int columnId;
    private ArrayAdapter<String> adapter;

    /** The screen's title until the column has loaded. */
    protected abstract int titleRes();

    /** Creates the screen's presenter. */
    protected abstract void createPresenter();

    /** Asks the presenter for the column and its children. */
    protected abstract void load(int columnId);

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt gives 0 when the extra is missing, and that 0 is then loaded.
        columnId = extras.getInt("columnId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(titleRes());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        createPresenter();
    }

    @Override
    protected void initData() {
        load(columnId);
    }

    /**
     * A null column shows the failure text and keeps the old rows. Otherwise the column's name
     * replaces the title, and each child becomes a name-and-description row.
     */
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

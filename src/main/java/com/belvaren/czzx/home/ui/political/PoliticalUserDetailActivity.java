/*
 * Reads the official's column and description from the extras and shows the name, job line and
 * description in three text views; it loads nothing.
 */
package com.belvaren.czzx.home.ui.political;

import android.os.Bundle;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.bean.NewColumn;

/**
 * An official's details. Extras: column (the official's NewColumn) and DetailDes (the
 * description that the official's page shows).
 */
public class PoliticalUserDetailActivity extends BaseActivity {
    private NewColumn column;
    private String detailDes;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // initView reads columnName and description from this column, so the extra must be
        // present.
        column = (NewColumn) extras.getSerializable("column");
        detailDes = extras.getString("DetailDes");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_political_user_detail;
    }

    /**
     * The column's own description fills the job line, while the separate DetailDes text fills the
     * description line.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.political_user_name)).setText(column.columnName);
        ((TextView) findViewById(R.id.political_user_job)).setText(column.description);
        ((TextView) findViewById(R.id.political_user_des)).setText(detailDes);
    }

    @Override
    protected void initData() {
    }
}

/*
 * Shows the current user's tip-offs as plain text rows. initView builds the adapter and a
 * presenter that reports back through the MyTipOffsView callbacks. initData then requests page 1
 * for the uid taken from CommonParams. A loaded list replaces all rows, each row formatted from
 * topic, content and reply count. The loading and error callbacks toggle a progress view and fill
 * a status text.
 */
package com.belvaren.czzx.baoliao.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.baoliao.bean.MySourceReplyListResponse;
import com.belvaren.czzx.common.CommonParams;

import java.util.ArrayList;

import app.presenter.MyTipOffsPresenter;
import ui.MyTipOffsView;

/**
 * The logged-in user's own tip-offs (the first page), each with the number of staff replies.
 */
public class MyTipOffsActivity extends BaseActivity implements MyTipOffsView {
    private static final int PAGE_SIZE = 20;
    private MyTipOffsPresenter presenter;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(R.string.my_tipoffs);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        // The screen is passed both as context and as the view that receives results; the middle
        // argument is given as 0.
        presenter = new MyTipOffsPresenter(this, 0, this);
    }

    @Override
    protected void initData() {
        // Only the first page is requested, so at most PAGE_SIZE (20) tip-offs are shown.
        presenter.loadMyTipOffs(CommonParams.getCommonParams().get("uid"), 1, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before super.onDestroy, while the screen is still intact.
        presenter.cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onTipOffsLoaded(ArrayList<MySourceReplyListResponse> list) {
        // Rows are cleared first, so an empty result shows the empty-state text without stale
        // rows.
        adapter.clear();
        if (list == null || list.isEmpty()) {
            ((TextView) findViewById(R.id.list_status)).setText(R.string.list_empty);
            return;
        }
        for (MySourceReplyListResponse tipOff : list) {
            // A null replies list counts as 0. For example, a tip-off with 3 replies passes 3 as
            // the format's third argument.
            adapter.add(getString(R.string.tipoff_item, tipOff.topic, tipOff.content, tipOff.replies == null ? 0 : tipOff.replies.size()));
        }
    }

    @Override
    public void showLoading() {
        findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    /**
     * A null or empty message falls back to the generic load-failure text.
     */
    @Override
    public void showError(String msg) {
        ((TextView) findViewById(R.id.list_status)).setText(msg == null || msg.isEmpty() ? getString(R.string.load_fail) : msg);
    }
}

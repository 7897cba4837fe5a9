/*
 * Lists a catalog's topics page by page through TopicListPresenter. load asks for PAGE_SIZE topics
 * after a given id, setTopicList appends titles and ids side by side, and setLoadMoreState shows
 * the footer and remembers the id to continue from. A tap returns the topic's id and title to the
 * caller in picker mode, or opens TopicDetailActivity otherwise.
 */
package com.belvaren.czzx.topicPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.topicPlus.bean.TopicListBean;

import java.util.ArrayList;

import topic.presenter.TopicListPresenter;
import topic.view.TopicListView;

/**
 * A catalog's topics, ten at a time ("加载更多" asks for the next ten); a tap opens the topic, or
 * with isSelect (the topic picker) hands its "id" and "name" back. Extras: catalogID (int, 0 for
 * every catalog), title, isSelect.
 */
public class TopicListActivity extends BaseActivity implements TopicListView {
    /**
     * Number of topics asked for per page.
     */
    private static final int PAGE_SIZE = 10;
    private int catalogID;
    private String title;
    /**
     * Id that the next page starts after. 0 means the first page, and it is updated only when the
     * server reports more.
     */
    private int lastTopicID;
    private TopicListPresenter presenter;
    private ArrayAdapter<String> adapter;
    /**
     * Footer row that loads the next page. It stays hidden until setLoadMoreState reports that
     * more exist.
     */
    private TextView more;
    /**
     * Topic ids in the same order as the adapter rows. They are appended page by page and never
     * cleared.
     */
    private final ArrayList<Integer> topicIds = new ArrayList<>();
    private boolean isSelect;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt gives 0 when the extra is missing, which means every catalog.
        catalogID = extras.getInt("catalogID");
        title = extras.getString("title");
        isSelect = extras.getBoolean("isSelect");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(title != null ? title : getString(R.string.topics));
        ListView list = findViewById(R.id.list_view);
        more = new TextView(this);
        more.setText(R.string.load_more);
        more.setPadding(24, 24, 24, 24);
        more.setVisibility(View.GONE);
        // lastTopicID is read at click time, so each click continues from the latest page
        // received.
        more.setOnClickListener(v -> load(lastTopicID));
        list.addFooterView(more);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The footer also triggers item clicks, at a position equal to the number of topics.
            // The bound check makes those clicks do nothing.
            if (position < topicIds.size() && isSelect) {
                // The returned name is the row's title text.
                setResult(RESULT_OK, new Intent().putExtra("id", String.valueOf(topicIds.get(position))).putExtra("name", adapter.getItem(position)));
                finish();
            } else if (position < topicIds.size()) {
                startActivity(new Intent(this, TopicDetailActivity.class).putExtra("topicID", String.valueOf(topicIds.get(position))));
            }
        });
        presenter = new TopicListPresenter(this);
    }

    @Override
    protected void initData() {
        // 0 asks for the first page.
        load(0);
    }

    private void load(int lastId) {
        showLoading();
        presenter.loadTopicList(CommonParams.getAccountInfo().get("uid"), PAGE_SIZE, lastId, catalogID);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void setLoadMoreState(boolean hasMore, int lastTopicID, TopicListBean list) {
        more.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        // With no more pages the old lastTopicID is kept, but the footer is hidden so it cannot be
        // used.
        if (hasMore) {
            this.lastTopicID = lastTopicID;
        }
    }

    @Override
    public void setTopicList(TopicListBean list) {
        if (list == null) {
            return;
        }
        // Appends, so each page is added below the earlier ones. A null list is ignored.
        for (TopicListBean.ListBean topic : list.getList()) {
            topicIds.add(topic.getTopicID());
            adapter.add(topic.title);
        }
    }

    @Override
    public void showLoading() {
        findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.list_progress).setVisibility(View.GONE);
        // The empty text is shown only when a load finishes with no rows at all.
        if (adapter.isEmpty()) {
            ((TextView) findViewById(R.id.list_status)).setText(R.string.list_empty);
        }
    }

    @Override
    public void showError(String msg) {
        ((TextView) findViewById(R.id.list_status)).setText(msg == null || msg.isEmpty() ? getString(R.string.load_fail) : msg);
    }
}

/*
 * Shows push titles page by page from PushHistoryPresenter. refresh fills the list through
 * getNewData, and each tap on the "more" view asks loadMore, whose result arrives through
 * getNextData. Both callbacks write into one titles list that backs the adapter, and a null page
 * hides the "more" view.
 */
package com.belvaren.czzx.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvaren.czzx.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.message.PushHistoryPresenter;
import views.PushHistoryView;

/**
 * The push history, newest first, a page at a time.
 */
public class PushHistoryListActivity extends Activity implements PushHistoryView {
    private PushHistoryPresenter presenter;
    private final ArrayList<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_history);
        // The adapter is backed by titles itself, so the callbacks change that list in place and
        // then call notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        ((ListView) findViewById(R.id.push_history_list)).setAdapter(adapter);
        more = findViewById(R.id.push_history_more);
        presenter = new PushHistoryPresenter(this);
        // Each tap asks for the next page. The view stays visible until a page comes back null.
        more.setOnClickListener(v -> presenter.loadMore());
        presenter.refresh();
    }

    @Override
    public void getNewData(ArrayList<HashMap<String, String>> data) {
        // A refresh empties the list first, then shares the append path of getNextData.
        titles.clear();
        getNextData(data);
    }

    @Override
    public void getNextData(ArrayList<HashMap<String, String>> data) {
        // A null page means there is nothing further to fetch, so the "more" view is hidden. An
        // empty, non-null list leaves it showing.
        if (data == null) {
            more.setVisibility(View.GONE);
        } else {
            for (HashMap<String, String> push : data) {
                // A push without a "title" key adds a null entry.
                titles.add(push.get("title"));
            }
        }
        // Called in both branches so the list redraws after a clear even when the page is null.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Detaches this view so the presenter stops calling back into a destroyed activity.
        presenter.detachView();
        super.onDestroy();
    }
}

/*
 * Base for list screens built on ListViewOfNews. setListView registers a pull-to-refresh handler,
 * and addFootViewForListView manages a tappable load-more footer. Both set isRefresh and isFirst
 * before calling the subclass's ListViewCallback, so the callback can tell a refresh from a
 * next-page load. setListView must run before addFootViewForListView, because the footer code uses
 * the stored list.
 */
package com.belvaren.czzx.base;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.widget.ListViewOfNews;

/**
 * Base of the screens with a news list: a pull refreshes it (isRefresh), the "load more" footer
 * asks for the next page; isFirst marks the first page until either happens.
 */
public abstract class NewsListBaseActivity extends BaseActivity {
    protected boolean isRefresh;
    protected boolean isFirst;
    private ListViewOfNews listView;
    private ListViewCallback listViewCallback;
    private TextView footView;

    public interface ListViewCallback {
        void onMyRefresh();

        void onMyGetBootom();
    }

    /**
     * Measures the status bar first: the list screens draw under it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The height is looked up before super.onCreate, so it is stored before the layout and
        // initView run; it is 0 when the system resource is missing.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        readApp.staBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        super.onCreate(savedInstanceState);
    }

    /**
     * Whether the screen shows a title bar.
     */
    protected boolean isTitleBarVisible() {
        return false;
    }

    /**
     * Whether the screen offers sharing.
     */
    protected boolean isShareEnabled() {
        return false;
    }

    /**
     * Ties the list to the screen: a pull calls onMyRefresh, the footer onMyGetBootom.
     */
    protected void setListView(ListViewOfNews listView, ListViewCallback callback) {
        this.listView = listView;
        this.listViewCallback = callback;
        listView.setOnRefreshListener(() -> {
            // The flags are set before the callback so it sees a refresh that is not the first
            // load.
            isRefresh = true;
            isFirst = false;
            listViewCallback.onMyRefresh();
        });
    }

    /**
     * Shows the "load more" footer when more pages may follow, else takes it away.
     */
    protected void addFootViewForListView(boolean hasMore) {
        // The footer is built once and reused; its click handler reads listViewCallback when
        // clicked.
        if (footView == null) {
            footView = new TextView(this);
            footView.setText(R.string.load_more);
            footView.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, not dp.
            footView.setPadding(0, 24, 0, 24);
            footView.setOnClickListener(v -> {
                isRefresh = false;
                isFirst = false;
                listViewCallback.onMyGetBootom();
            });
        }
        // Removing first keeps the footer from being added twice when this is called with true
        // again; removing a footer that is absent changes nothing.
        listView.removeFooterView(footView);
        if (hasMore) {
            listView.addFooterView(footView);
        }
    }
}

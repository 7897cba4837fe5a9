/*
 * A ListView that calls a refresh listener when the user drags past its top edge, and tints that
 * edge glow on Android 10 and later. The refreshing flag is set when a refresh starts and stays
 * set until the caller invokes onRefreshComplete. Repeated over-scrolls during one pull therefore
 * trigger at most one callback.
 */
package com.belvaren.czzx.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The news list: pulling it down past its top refreshes it.
 */
public class ListViewOfNews extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    /**
     * True from the moment onRefresh is called until onRefreshComplete; while true, no further
     * refresh callbacks fire.
     */
    private boolean refreshing;

    public ListViewOfNews(Context context) {
        super(context);
    }

    public ListViewOfNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * The colour of the pull that refreshes.
     */
    public void setLoadingColor(int color) {
        // setTopEdgeEffectColor exists only from API 29 (Q), so on older devices the colour is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTopEdgeEffectColor(color);
        }
    }

    /**
     * The refresh is over; the next pull starts another.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * A pull down at the top of the list starts a refresh, unless one is running.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch-driven calls with a negative deltaY can start a refresh, so flings pass
        // straight through. With no listener set nothing is flagged, and the scroll always reaches
        // the default handling.
        if (isTouchEvent && deltaY < 0 && !refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}

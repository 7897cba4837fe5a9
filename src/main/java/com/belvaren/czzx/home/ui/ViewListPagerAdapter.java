/*
 * Pages a fixed list of prebuilt views through a ViewPager. The pager adds and removes the same
 * view objects as pages come and go, and each view is also the key object for its page. setViews
 * swaps the whole list and forces every page to be rebuilt.
 */
package com.belvaren.czzx.home.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List views = new ArrayList();

    ViewListPagerAdapter() {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and is added again if the page returns.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as gone on notifyDataSetChanged and rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView((View)this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        boolean result;
        if (view == object) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Copies the given views into the adapter's own list, so later changes to the caller's list
     * have no effect until setViews is called again.
     */
    void setViews(List viewlist) {
        // Clearing first makes this a replacement rather than an append.
        if (this.views.size() > 0) {
            this.views.clear();
        }

        this.views.addAll(viewlist);
        this.notifyDataSetChanged();
    }
}

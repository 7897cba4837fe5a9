/*
 * Checks the pager adapter over a fixed list of views. setViews takes its own copy and replaces
 * the previous list, each page object is the view itself, added to the container and removed
 * again, and every page reports POSITION_NONE.
 */
package com.belvaren.czzx.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewListPagerAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ViewListPagerAdapter adapter = new ViewListPagerAdapter();

    @Test
    public void setViewsCopiesAndReplacesTheList() {
        List<View> views = new ArrayList<>(Arrays.asList(new View(context), new View(context)));
        adapter.setViews(views);
        // Growing the caller's list after setViews leaves the count at 2, so the adapter holds its
        // own copy.
        views.add(new View(context));
        assertEquals(2, adapter.getCount());
        adapter.setViews(Arrays.asList(new View(context)));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void pagesAreTheViewsAndAlwaysRebuilt() {
        View page = new View(context);
        FrameLayout container = new FrameLayout(context);
        adapter.setViews(Arrays.asList(page));
        assertSame(page, adapter.instantiateItem(container, 0));
        assertSame(container, page.getParent());
        // POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page));
        adapter.destroyItem(container, 0, page);
        assertEquals(0, container.getChildCount());
    }
}

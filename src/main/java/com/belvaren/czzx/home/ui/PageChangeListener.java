/*
 * Swaps two indicator dots as a ViewPager changes page. Page 0 gives the first dot the active
 * drawable and the second the inactive one, and any other page does the reverse; scroll events are
 * ignored.
 */
package com.belvaren.czzx.home.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the top tabs' page dots: the first dot is the active one on the first page, the second on
 * the others.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final ImageView first;
    private final Drawable active;
    private final ImageView second;
    private final Drawable inactive;

    public PageChangeListener(ImageView first, Drawable active, ImageView second, Drawable inactive, HomeUserCenterFragment fragment) {
        this.first = first;
        this.active = active;
        this.second = second;
        this.inactive = inactive;
    }

    @Override
    public void onPageSelected(int position) {
        // There are only two dots, so pages 1, 2 and later all light the second one.
        first.setBackground(position == 0 ? active : inactive);
        second.setBackground(position == 0 ? inactive : active);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

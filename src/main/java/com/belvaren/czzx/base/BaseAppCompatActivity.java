/*
 * Fixes the order of screen setup in onCreate: extras first, then the layout, then initView and
 * initData. Subclasses supply the layout ID and both init steps. A layout ID of 0 skips
 * setContentView entirely.
 */
package com.belvaren.czzx.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Template of every screen: reads the extras, sets the layout, then initView and initData.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Static, so every screen shares this one field, and it holds the simple class name of the
     * most recently created screen.
     */
    protected static String TAG_LOG = null;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG_LOG = getClass().getSimpleName();
        Bundle extras = getIntent().getExtras();
        // With no extras, getBundleExtras never runs, so any fields it would set keep their
        // default values.
        if (extras != null) {
            getBundleExtras(extras);
        }
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        initView();
        initData();
    }

    protected void getBundleExtras(Bundle extras) {
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initView();

    protected abstract void initData();
}

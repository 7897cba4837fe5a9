package com.belvaren.czzx.base;

import com.belvaren.czzx.ReaderApplication;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds Butterknife views for its subclasses.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {
    public ReaderApplication readApp = ReaderApplication.getInstace();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}

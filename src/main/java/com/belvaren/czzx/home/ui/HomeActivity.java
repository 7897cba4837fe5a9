package com.belvaren.czzx.home.ui;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;

/**
 * The launcher: the home screen that hosts the user centre.
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}

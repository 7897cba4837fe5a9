/*
 * Hosts UserCenterFragment in the home layout's container, adding it once in initView with
 * fromLeftInto set to false. initData has nothing to load.
 */
package com.belvaren.czzx.userCenter;

import android.os.Bundle;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.home.ui.UserCenterFragment;

/**
 * The user centre on a screen of its own (UserCenterFragment).
 */
public class UserCenterActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        UserCenterFragment fragment = new UserCenterFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromLeftInto", false);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.home_content, fragment).commit();
    }

    @Override
    protected void initData() {
    }
}

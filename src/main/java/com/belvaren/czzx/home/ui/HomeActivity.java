package com.belvaren.czzx.home.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;

/**
 * The launcher: the home screen that hosts the user centre (UserCenterFragment). When the
 * application's userNewHome is set, the new home screen (HomeActivityNew) opens instead.
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        if (readApp.userNewHome) {
            startActivity(new Intent(this, HomeActivityNew.class));
            finish();
            return;
        }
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

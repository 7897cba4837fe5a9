/*
 * Builds the new home screen only once the column list has loaded. ColumnManager's success
 * callback adds a HomeUserCenterFragment into home_content with fromLeftInto set to false. A
 * failed load leaves the container empty and shows the network error toast.
 */
package com.belvaren.czzx.home.ui;

import android.os.Bundle;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.bean.NewColumn;
import com.belvaren.czzx.common.ColumnManager;

import java.util.List;

import callback.ResultCallback;
import toast.ToastUtils;

/**
 * The new-style home screen, opened instead of HomeActivity when the application's userNewHome is
 * set. It reads the app's columns, then shows the new user centre (HomeUserCenterFragment).
 */
public class HomeActivityNew extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // The fragment is created inside the callback rather than straight away, so it never
        // exists before the columns are loaded. The loaded list itself is not read here.
        ColumnManager.getInstance().loadColumns(new ResultCallback<List<NewColumn>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<NewColumn> columns) {
                HomeUserCenterFragment fragment = new HomeUserCenterFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("fromLeftInto", false);
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().add(R.id.home_content, fragment).commit();
            }

            @Override
            public void onFailure(List<NewColumn> columns) {
                ToastUtils.show(getString(R.string.base_check_net_error));
            }
        });
    }

    @Override
    protected void initData() {
    }
}

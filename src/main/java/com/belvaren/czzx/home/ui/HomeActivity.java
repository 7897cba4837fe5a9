/*
 * At startup, a stored account marks the session as logged in and loads that account. A cached
 * config, if there is one, is applied and the home is shown at once, and the config is fetched
 * again in every case. A fetched config replaces the applied one, but the home is shown after the
 * fetch only when nothing was cached, so it appears once.
 */
package com.belvaren.czzx.home.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.util.StringUtils;

import java.util.HashMap;

import app.api.ApiClient;
import app.user.UserManager;
import callback.ResultCallback;

/**
 * The launcher and the app's start: it restores the cached login, reads the site config
 * and then shows the home that the config chooses: the user centre (UserCenterFragment) here, or,
 * when the application's userNewHome is set, the new home screen (HomeActivityNew). The cached
 * config chooses at once; without one the fetched config does, or the default when none comes.
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        Account account = getAccountInfo();
        if (account != null) {
            UserManager.isLoggedIn = UserManager.isSessionValid = true;
            UserManager.loadAccountInfo(String.valueOf(account.getUid()));
        }
        // Final because the callback reads it to know whether the home was already shown.
        final String cached = mCache.getString("cache_config");
        if (!StringUtils.isEmpty(cached)) {
            readApp.setConfig(cached);
            showHome();
        }
        // Runs even when a cached config exists; in that case success only updates readApp and the
        // screen already shown stays.
        ApiClient.getInstance().requestSigned("/api/getConfigDy", new HashMap<String, String>(), "", new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                readApp.setConfig((String) result);
                showHomeIfNotShown(cached);
            }

            @Override
            public void onFailure(Object result) {
                showHomeIfNotShown(cached);
            }
        });
    }

    /** Without a cached config the home waits for the fetch, if the screen is still there. */
    private void showHomeIfNotShown(String cached) {
        // isDestroyed keeps the home from starting an activity or committing a fragment after the
        // user has left during the fetch.
        if (StringUtils.isEmpty(cached) && !isDestroyed()) {
            showHome();
        }
    }

    private void showHome() {
        if (readApp.userNewHome) {
            startActivity(new Intent(this, HomeActivityNew.class));
            // finish removes this launcher screen, so Back does not return to it.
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

package com.belvaren.czzx.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.util.NetworkUtils;

import app.cache.CacheManager;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds Butterknife views for its subclasses.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {
    public ReaderApplication readApp = ReaderApplication.getInstace();

    @Override
    public void setContentView(int layoutResID) {
        int theme = readApp.isDarkMode ? setDarkModeTheme() : setNormalModeTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        boolean older = readApp.olderVersion && layoutResID == getContentViewLayoutID() && getContentViewLayoutOlderVersionID() != 0;
        super.setContentView(older ? getContentViewLayoutOlderVersionID() : layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * The site's term has run out: tells the user, and the app closes.
     */
    public void showTenantExpireDialog(String code) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tenant_expired_title)
                .setMessage(getString(R.string.tenant_expired_message, code))
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> finishAffinity())
                .show();
    }

    /**
     * The theme colour of dialogs and highlights.
     */
    public int dialogColor = readApp.dialogColor;

    /**
     * The app's key-value store.
     */
    public CacheManager mCache = CacheManager.getInstance(ReaderApplication.applicationContext);

    /**
     * The layout used in the older-version mode instead of getContentViewLayoutID(); 0: the same.
     */
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    /**
     * The screen's title; null keeps the app's.
     */
    protected String ActivityTitle() {
        return null;
    }

    /**
     * Whether the screen offers a way back.
     */
    protected boolean ActivityIsBackUp() {
        return false;
    }

    /**
     * The theme in dark mode and in normal mode; 0 keeps the app's.
     */
    protected int setDarkModeTheme() {
        return 0;
    }

    protected int setNormalModeTheme() {
        return 0;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (ActivityTitle() != null) {
            setTitle(ActivityTitle());
        }
    }

    /**
     * The network came back, or went away.
     */
    public void onNetConnected(NetworkUtils.NetType type) {
    }

    public void onNetDisConnect() {
    }

    /**
     * Leaving with unsaved input: a screen that keeps drafts asks what to do with them.
     */
    public void cancelAction() {
    }

    /**
     * Colours the status bar with the theme colour.
     */
    public void setStatusBar() {
        getWindow().setStatusBarColor(dialogColor);
    }

    /**
     * Uploads go to the backend's api/upload, so there is no object-storage client to set up.
     */
    public void initOSS() {
    }

    /**
     * Starts what may only run once the user agreed to the privacy terms; the share and sign-in
     * SDKs here are stand-ins that need no set-up.
     */
    public void initSDKMethod() {
    }

    /**
     * Asks for the phone-state permission (the device id) unless it is held.
     */
    public void checkReadPhoneStatusPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        }
    }

    /**
     * Keeps view clear of the navigation bar: its bottom padding follows the bar's height.
     */
    public void setupNavigationBarBehavior(android.view.View view) {
        if (view != null) {
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), insets.getSystemWindowInsetBottom());
                return insets;
            });
        }
    }
}

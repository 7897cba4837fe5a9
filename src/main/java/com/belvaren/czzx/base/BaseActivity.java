package com.belvaren.czzx.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.util.NetworkUtils;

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
     * The theme colour that the screens tint with.
     */
    public int dialogColor = readApp.dialogColor;

    /**
     * The app's theme state.
     */
    public ThemeData themeData = readApp;

    /**
     * Puts on the theme that setDarkModeTheme or setNormalModeTheme names for the current mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = readApp.isDarkMode ? setDarkModeTheme() : setNormalModeTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The theme in the normal mode; 0 keeps the app's.
     */
    protected int setNormalModeTheme() {
        return 0;
    }

    /**
     * The theme in the dark mode; 0 keeps the app's.
     */
    protected int setDarkModeTheme() {
        return 0;
    }

    /**
     * The layout in the older-version mode; 0: the normal one.
     */
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    /**
     * Whether the title bar shows a back button.
     */
    protected boolean ActivityIsBackUp() {
        return true;
    }

    /**
     * The title bar's text; null: none.
     */
    protected String ActivityTitle() {
        return null;
    }

    /**
     * Whether the screen hides the navigation bar.
     */
    protected boolean isHideNavigation() {
        return false;
    }

    /**
     * The network came back.
     */
    public void onNetConnected(NetworkUtils.NetType type) {
    }

    /**
     * The network went away.
     */
    public void onNetDisConnect() {
    }

    /**
     * A swipe to the left.
     */
    public void leftMoveEvent() {
    }

    /**
     * A swipe to the right.
     */
    public void rightMoveEvent() {
    }

    /**
     * Keeps view clear of the navigation bar: its bottom padding follows the bar's height.
     */
    public void setupNavigationBarBehavior(View view) {
        if (view != null) {
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), insets.getSystemWindowInsetBottom());
                return insets;
            });
        }
    }

    /**
     * Colours the status bar: mode 4 (the dark mode) black, any other the theme colour.
     */
    public void setStatusBar(int mode) {
        getWindow().setStatusBarColor(mode == 4 ? Color.BLACK : dialogColor);
    }
}

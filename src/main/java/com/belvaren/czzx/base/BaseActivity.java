/*
 * Base for the app's screens on top of BaseAppCompatActivity. It applies the dark or normal theme
 * and the optional older-version layout before inflating, then binds Butterknife. It also offers
 * shared helpers for dialogs, permissions, status-bar colour, the cached login and privacy
 * consent. Several fields copy values from ReaderApplication when the screen object is
 * constructed. Subclasses override hooks that return 0, null or false to change the defaults. The
 * permission request code 2 is shared by checkReadPhoneStatusPermissions and requestPermissions.
 */
package com.belvaren.czzx.base;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.home.ui.HomeActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.util.NetworkUtils;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;

import app.cache.CacheManager;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds Butterknife views for its subclasses.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {
    /**
     * Declared first because the field initialisers below (dialogColor, themeData) read it, and
     * Java runs field initialisers in textual order.
     */
    public ReaderApplication readApp = ReaderApplication.getInstace();

    @Override
    public void setContentView(int layoutResID) {
        // The theme must be set before super.setContentView inflates the layout, because inflation
        // resolves theme attributes at that moment; a 0 from the hook keeps the manifest theme.
        int theme = readApp.isDarkMode ? setDarkModeTheme() : setNormalModeTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        // The older layout replaces only the screen's own main layout, and only when a subclass
        // gives one. For example, olderVersion true, layoutResID equal to getContentViewLayoutID
        // and an older ID of nonzero select the older ID; any other layout passes through
        // unchanged.
        boolean older = readApp.olderVersion && layoutResID == getContentViewLayoutID() && getContentViewLayoutOlderVersionID() != 0;
        super.setContentView(older ? getContentViewLayoutOlderVersionID() : layoutResID);
        // Binding runs after inflation so Butterknife finds the views, and it repeats on every
        // setContentView call.
        ButterKnife.bind(this);
    }

    /**
     * The site's term has run out: tells the user, and the app closes.
     */
    public void showTenantExpireDialog(String code) {
        // The dialog cannot be cancelled, so the button is the only way out; finishAffinity closes
        // this activity and those below it in the task.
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
        // A null title leaves the title the manifest or application set.
        if (ActivityTitle() != null) {
            setTitle(ActivityTitle());
        }
        if (isHideNavigation()) {
            // This sets hide-navigation as the only system UI flag, replacing any other flags.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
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
        // Uses dialogColor, which was copied when the screen was constructed.
        getWindow().setStatusBarColor(dialogColor);
    }

    /**
     * Uploads go to the backend's api/upload, so there is no object-storage client to set up.
     */
    public void initOSS() {
    }

    /**
     * Asks for the phone-state permission (the device id) unless it is held.
     */
    public void checkReadPhoneStatusPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // This uses the same request code as requestPermissions, so onRequestPermissionsResult
            // sees this result too.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        }
    }

    /** The privacy dialog while it is open. */
    public MaterialDialog materialPrivacyDialog;
    /**
     * Set through setmOnPrivacyClickListener; it may stay null, and then the answers only update
     * state.
     */
    private PrivacyClickListener mOnPrivacyClickListener;

    /** Told whether the user agreed to the privacy terms. */
    public interface PrivacyClickListener {
        void onPrivacyClick(boolean agreed);
    }

    protected boolean isHideNavigation() {
        return false;
    }

    /** Whether finishing the screen plays its own transition. */
    protected boolean toggleOverridePendingTransitionFinish() {
        return false;
    }

    /** A swipe to the left. */
    public void leftMoveEvent() {
    }

    /** A swipe to the right. */
    public void rightMoveEvent() {
    }

    public void setmOnPrivacyClickListener(PrivacyClickListener listener) {
        mOnPrivacyClickListener = listener;
    }

    /**
     * Asks the user to agree to the privacy terms. Agreeing sets the application's isAgreePrivacy
     * and stores the consent (cache_private_where_or_not_approve); either answer goes to the
     * listener.
     */
    public void showPrivacyDialog() {
        // The dialog cannot be cancelled, so the user must choose; the open dialog is kept in
        // materialPrivacyDialog.
        materialPrivacyDialog = new MaterialDialog.Builder(this).content(getString(R.string.privacy_dialog_content))
                .positiveText(getString(R.string.privacy_agree)).positiveColor(dialogColor)
                .negativeText(getString(R.string.privacy_disagree)).negativeColor(dialogColor).cancelable(false)
                .onPositive((dialog, which) -> {
                    readApp.isAgreePrivacy = true;
                    mCache.put("cache_private_where_or_not_approve", "true");
                    if (mOnPrivacyClickListener != null) {
                        mOnPrivacyClickListener.onPrivacyClick(true);
                    }
                })
                .onNegative((dialog, which) -> {
                    // Disagreeing changes no flag or cache entry; only the listener learns of it.
                    if (mOnPrivacyClickListener != null) {
                        mOnPrivacyClickListener.onPrivacyClick(false);
                    }
                }).show();
    }

    /** The logged-in account from the cached login (read each call), null when nobody is logged in. */
    public Account getAccountInfo() {
        return readApp.getAccountInfo();
    }

    /** Stores the account JSON as the cached login. */
    public void updateAccountInfo(String accountJson) {
        // Written under the cache key "login".
        mCache.put("login", accountJson);
    }

    /**
     * A message dialog in the given colour: an optional title, the content, a positive button and
     * an optional negative one, with their callbacks (either may be null).
     */
    public void customEasyDalog(Activity activity, int color, String title, String negativeText, String content, String positiveText,
                                boolean cancelable, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).content(content).cancelable(cancelable)
                .positiveText(positiveText).positiveColor(color).onPositive(onPositive);
        // The negative button is added only for non-empty text, so onNegative is ignored without
        // it.
        if (negativeText != null && !negativeText.isEmpty()) {
            builder.negativeText(negativeText).negativeColor(color).onNegative(onNegative);
        }
        MaterialDialog dialog = builder.show();
        // The title is applied to the already shown dialog; a null or empty title leaves the
        // dialog without one.
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
    }

    /**
     * Goes on to what a deep link pointed at once the screen that waited for the login closes: the
     * pending scene is used up and the home screen opens.
     */
    public void mobLinkJumpArticle(Object scene, Object extra) {
        // The stored scene is cleared before navigating so it is not handled again; scene and
        // extra themselves are not read.
        readApp.mobSceneData = null;
        startActivity(new android.content.Intent(this, HomeActivity.class));
    }

    /**
     * The app's theme state.
     */
    public ThemeData themeData = readApp;

    /**
     * Colours the status bar: mode 4 (the dark mode) black, any other the theme colour.
     */
    public void setStatusBar(int mode) {
        getWindow().setStatusBarColor(mode == 4 ? Color.BLACK : dialogColor);
    }

    /**
     * Holds the callback of the latest requestPermissions call; a new call replaces an earlier one
     * that has not yet been answered.
     */
    private ReaderApplication.PermissionCallback permissionCallback;

    /** Starts the SDKs that wait for the privacy policy: the share SDK. */
    public void initSDKMethod() {
        com.mob.MobSDK.init(this);
    }

    /**
     * Asks the user for the permissions, showing why; the callback hears whether all were granted.
     */
    public void requestPermissions(String rationale, ReaderApplication.PermissionCallback callback, String... permissions) {
        // The callback is stored before the request so the result can reach it. The rationale
        // appears as a toast and does not wait for the user.
        this.permissionCallback = callback;
        toast.ToastUtils.show(rationale);
        ActivityCompat.requestPermissions(this, permissions, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and results that arrive with no callback stored, are passed only to
        // super.
        if (requestCode == 2 && permissionCallback != null) {
            // An empty result array counts as not granted. For example, results [GRANTED, DENIED]
            // give false, and [GRANTED, GRANTED] give true.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The field is cleared before the call, so a callback that starts a new request can
            // store its own callback without it being wiped afterwards.
            ReaderApplication.PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            callback.onPermissionResult(granted);
        }
    }

    /**
     * Keeps view clear of the navigation bar: its bottom padding follows the bar's height.
     */
    public void setupNavigationBarBehavior(View view) {
        if (view != null) {
            // This replaces any earlier insets listener on the view. The bottom padding is
            // overwritten with the inset; for example, a 48 px navigation bar gives a bottom
            // padding of 48.
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), insets.getSystemWindowInsetBottom());
                // The insets are returned as received, so the views below still get them.
                return insets;
            });
        }
    }

    /**
     * Counts a click on an entry of a screen: category, action and the entry's name. No analytics
     * SDK is linked here, so the count goes to the log.
     */
    public void AnalysisColumnClickCount(String category, String action, String label) {
        // The parts are joined with single spaces under the tag "Analytics".
        logging.Logger.info("Analytics", category + " " + action + " " + label);
    }
}

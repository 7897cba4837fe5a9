package com.belvaren.czzx.base;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.R;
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

    /** The privacy dialog while it is shown. */
    public com.belvaren.czzx.widget.materialdialogs.MaterialDialog materialPrivacyDialog;
    private PrivacyClickListener privacyClickListener;
    private ReaderApplication.PermissionCallback permissionCallback;

    /** Told whether the user accepted the privacy policy. */
    public interface PrivacyClickListener {
        void onPrivacyClick(boolean isOK);
    }

    public void setmOnPrivacyClickListener(PrivacyClickListener listener) {
        this.privacyClickListener = listener;
    }

    /**
     * Offers the privacy policy: accepting it lets the app use the device's data and its SDKs; the
     * listener hears the answer.
     */
    public void showPrivacyDialog() {
        materialPrivacyDialog = new com.belvaren.czzx.widget.materialdialogs.MaterialDialog.Builder(this)
                .content(getString(R.string.privacy_message)).cancelable(false).build();
        materialPrivacyDialog.setTitle(R.string.privacy_title);
        materialPrivacyDialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, getString(R.string.privacy_agree), (d, w) -> onPrivacyAnswer(true));
        materialPrivacyDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, getString(R.string.privacy_disagree), (d, w) -> onPrivacyAnswer(false));
        materialPrivacyDialog.show();
    }

    private void onPrivacyAnswer(boolean agreed) {
        if (agreed) {
            ReaderApplication.getInstace().isAgreePrivacy = true;
        }
        if (privacyClickListener != null) {
            privacyClickListener.onPrivacyClick(agreed);
        }
    }

    /** Starts the SDKs that wait for the privacy policy: the share SDK. */
    public void initSDKMethod() {
        com.mob.MobSDK.init(this);
    }

    /** Asks for the phone-state permission (the device id) when the app lacks it. */
    public void checkReadPhoneStatusPermissions() {
        if (!com.belvaren.czzx.util.PermissionUtils.hasPermission(this, android.Manifest.permission.READ_PHONE_STATE)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /** The logged-in account from the cache ("login"); null when nobody is logged in. */
    public com.belvaren.czzx.memberCenter.beans.Account getAccountInfo() {
        String login = app.cache.CacheManager.getInstance(this).getString("login");
        return login == null || login.trim().isEmpty() ? null : com.belvaren.czzx.memberCenter.beans.Account.objectFromData(login);
    }

    /** Stores the account JSON as the logged-in account ("login"). */
    public void updateAccountInfo(String json) {
        app.cache.CacheManager.getInstance(this).put("login", json);
    }

    /**
     * Asks the user for the permissions, showing why; the callback hears whether all were granted.
     */
    public void requestPermissions(String rationale, ReaderApplication.PermissionCallback callback, String... permissions) {
        this.permissionCallback = callback;
        toast.ToastUtils.show(rationale);
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && permissionCallback != null) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
            ReaderApplication.PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            callback.onPermissionResult(granted);
        }
    }
}

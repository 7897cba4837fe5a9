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
}

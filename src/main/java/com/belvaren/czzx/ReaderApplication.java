package com.belvaren.czzx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvaren.czzx.bean.ConfigBean;
import com.belvaren.czzx.welcome.beans.ConfigResponse;

import java.util.ArrayList;

/**
 * The Application: one instance, reachable statically by the classes that have no context.
 */
public class ReaderApplication extends ThemeData {
    public static Context applicationContext;
    private static ReaderApplication instance;
    public ConfigBean configBean = new ConfigBean();
    public String deviceIDSource;
    public boolean isAgreePrivacy;
    public int dialogColor;

    public static ReaderApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = this;
        dialogColor = getResources().getColor(R.color.theme_color);
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * Where the app reaches its backend: the "base_url" setting, else R.string.base_url. Ends
     * with "/".
     */
    public String getBaseUrl() {
        return getSharedPreferences("settings", MODE_PRIVATE).getString("base_url", getString(R.string.base_url));
    }

    /**
     * Whether the app runs in its older-version mode.
     */
    public boolean olderVersion;

    /**
     * The site's config; its defaults until one is read.
     */
    public ConfigResponse configresponse = new ConfigResponse();

    /**
     * The user-centre API root: the backend's "api/", with the trailing slash.
     */
    public String getUcUrl() {
        return getBaseUrl() + "api/";
    }

    /**
     * The theme colours that the site config chose, for the normal and the dark mode.
     */
    public String normalThemeColor, darkThemeColor;

    public ConfigBean getConfigBean() {
        return configBean;
    }

    /**
     * The circle settings (CI8): how new circles are reviewed, the terms page shown when one is
     * created and the one shown when a post is published.
     */
    public String soCialAuditType, createDeclare, publishDeclare;

    /**
     * The circles' name on this site, once the circle settings were read.
     */
    public String socialModuleName;

    /**
     * The one-key grey mode is on.
     */
    public boolean isOneKeyGray;

    /**
     * Hears whether a privacy-gated permission request may go on.
     */
    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    /**
     * Goes on (true) when the user agreed to the privacy terms and holds every permission; else
     * shows rationale, asks for the missing permissions, and answers false.
     */
    public void checkPrivacyAndStartPermissionRequest(Activity activity, String rationale, PermissionCallback callback, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (isAgreePrivacy && missing.isEmpty()) {
            callback.onPermissionResult(true);
            return;
        }
        Toast.makeText(activity, rationale, Toast.LENGTH_SHORT).show();
        if (isAgreePrivacy) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
        callback.onPermissionResult(false);
    }

    /**
     * The status bar's height in pixels, measured by the screens that draw under it.
     */
    public int staBarHeight;

    /**
     * Whether color ("#RRGGBB", e.g. the configured toolbar colour) is the app's theme colour.
     */
    public boolean isThemeColor(String color) {
        try {
            return android.graphics.Color.parseColor(color) == dialogColor;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

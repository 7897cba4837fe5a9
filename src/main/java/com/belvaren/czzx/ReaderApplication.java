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

    /** The screen's width in pixels. */
    public int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    /** The colour of the app's icons. */
    public int iconColor;
    /** Where the user is, as the location lookup found it. */
    public String nation, province, city, district;
    /** The home screens: the new one (HomeActivityNew) when set. */
    public boolean userNewHome;
    /** Whether an invite page is open already, so that no second one opens. */
    public boolean isOpenWebView;
    /** A deep link's scene that waits for the user to log in, and whether it needs the login. */
    public Object mobSceneData;
    public boolean isNeedLoginIntoApp;
    /** The action trackers. */
    public tracking.TrackerManager trackerManager = new tracking.TrackerManager();
    /** The logged-in account from the cached login, null when nobody is logged in. */
    public com.belvaren.czzx.memberCenter.beans.Account getAccountInfo() {
        String login = app.cache.CacheManager.getInstance(this).getString("login");
        return login == null || login.trim().isEmpty() ? null : com.belvaren.czzx.memberCenter.beans.Account.objectFromData(login);
    }

    /**
     * Logs the user out on this device: the cached login and app token, the stored password, the
     * third-party sign-in and the user state go.
     */
    public void LoginOutClearCacheData(android.app.Activity activity) {
        app.cache.CacheManager cache = app.cache.CacheManager.getInstance(this);
        cache.remove("login");
        cache.remove("user_id");
        cache.remove("app_token");
        getSharedPreferences("user_info", MODE_PRIVATE).edit().remove("password").apply();
        app.login.LoginSession.getInstance().setThirdUserId("");
        app.login.LoginSession.getInstance().saveUnionId(activity, "");
        app.user.UserManager.logout();
    }

    /** Pictures may be loaded (on Wi-Fi or by the user's choice); false shows placeholders. */
    public boolean isAgreeWifiLoadPic = true;
    /** A points-mall link waits for the login, and the link to load then. */
    public boolean fromMaileJiFenLoginLoad;
    public String preparLoadMaileJifenUrl;

    /** Where the site's static pages (terms, privacy) live: the backend, without the trailing "/". */
    public String getConfigUrl() {
        String base = getBaseUrl();
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}

package com.belvaren.czzx;

import android.content.Context;
import android.graphics.Typeface;

import com.belvaren.czzx.bean.ConfigBean;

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
    /** The theme colours from the site config, for the light and the dark theme. */
    public String normalThemeColor, darkThemeColor;

    /** The user centre's API base: the backend's base URL + "api/". */
    public String getUcUrl() {
        return getBaseUrl() + "api/";
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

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
}

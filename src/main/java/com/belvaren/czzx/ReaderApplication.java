package com.belvaren.czzx;

import android.content.Context;
import android.graphics.Typeface;

import com.belvaren.czzx.bean.ConfigBean;
import com.belvaren.czzx.welcome.beans.ConfigResponse;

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
     * The status bar's height in pixels, measured by the screens that draw under it.
     */
    public int staBarHeight;
}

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
}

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

    /** Where the device's IP places it (IpLocationManager). */
    public String province, nation, city, ip, district;
    /** The last IP location answer, once one was had. */
    public static com.belvaren.czzx.welcome.beans.IPLBSAddressBean iplbsAddressBean;
    /** Set by a manual refresh: the next article download skips the 5-minute cache once. */
    public static boolean isManualFlush;
    /** The app's version name, as the analytics events report it. */
    public String appVersionName;
    /** Whether the article template is installed (TemplateDownloadManager). */
    public boolean downloadedTemplate;
    /** The analytics events' dispatcher; none until one is set. */
    public tracking.TrackerManager trackerManager;
    /** The theme's icon colour. */
    public int iconColor;

    /** Told whether the permissions asked for were granted. */
    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    /**
     * Asks for the permissions once the privacy policy is accepted (offering it first when it is
     * not), telling the user why (rationale). The callback hears true at once when all are held,
     * else the user's answer.
     */
    public void checkPrivacyAndStartPermissionRequest(final com.belvaren.czzx.base.BaseActivity activity, final String rationale,
                                                      final PermissionCallback callback, final String... permissions) {
        if (!isAgreePrivacy) {
            activity.showPrivacyDialog();
            activity.setmOnPrivacyClickListener(isOK -> {
                activity.materialPrivacyDialog = null;
                if (isOK) {
                    checkPrivacyAndStartPermissionRequest(activity, rationale, callback, permissions);
                }
            });
            return;
        }
        for (String permission : permissions) {
            if (!com.belvaren.czzx.util.PermissionUtils.hasPermission(activity, permission)) {
                activity.requestPermissions(rationale, callback, permissions);
                return;
            }
        }
        callback.onPermissionResult(true);
    }
}

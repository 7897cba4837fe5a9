/*
 * The Application subclass, whose onCreate publishes itself and its context in static fields,
 * reads the privacy consent and the theme colour, and registers an analytics tracker fed from the
 * cached login. Most other members are public fields that screens read and write directly as
 * shared state. The rest are helpers that derive backend URLs from the base_url setting, take the
 * site config, log out and gate permission requests behind the consent. Static lookups through
 * getInstace or applicationContext only work once onCreate has run.
 */
package com.belvaren.czzx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;


import com.belvaren.czzx.bean.ConfigBean;
import com.belvaren.czzx.welcome.beans.ConfigResponse;


/**
 * The Application: one instance, reachable statically by the classes that have no context.
 */
public class ReaderApplication extends ThemeData {
    /**
     * Null until onCreate runs, which LoginSession checks for before reading.
     */
    public static Context applicationContext;
    private static ReaderApplication instance;
    /**
     * Starts as an empty ConfigBean, so getConfigBean returns non-null unless the field is
     * reassigned.
     */
    public ConfigBean configBean = new ConfigBean();
    public String deviceIDSource;
    /**
     * Loaded once in onCreate, and checkPrivacyAndStartPermissionRequest reads only this field,
     * not the stored value.
     */
    public boolean isAgreePrivacy;
    /**
     * The theme colour resource as a packed ARGB int, which isThemeColor compares against.
     */
    public int dialogColor;

    public static ReaderApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set first so that code running later, here or in any class, finds the
        // instance and the context.
        instance = this;
        applicationContext = this;
        dialogColor = getResources().getColor(R.color.theme_color);
        appVersionName = com.belvaren.czzx.util.DeviceUtils.getVersionName(this);
        // Consent is stored as the text "true", so any other value, or none, counts as not agreed.
        isAgreePrivacy = "true".equals(app.cache.CacheManager.getInstance(this).getString("cache_private_where_or_not_approve"));
        trackerManager.addListener(new app.analytics.tracker.GuangXiAnalyticsTracker(new tracking.UserSession() {
            public String getUserId() {
                com.belvaren.czzx.memberCenter.beans.Account account = getAccountInfo();
                // Without a cached login the tracker gets "" rather than null, and the numeric uid
                // is turned into text.
                return account == null ? "" : String.valueOf(account.getUid());
            }

            public String getPhoneNumber() {
                com.belvaren.czzx.memberCenter.beans.Account account = getAccountInfo();
                return account == null ? "" : account.getMobile();
            }

            public boolean isTrackerEnabled() {
                return true;
            }

            /** The user agreed to the privacy terms. */
            public boolean isTrackingAllowed() {
                // Read anew on each call rather than from isAgreePrivacy, so consent given after
                // start takes effect at once.
                return "true".equals(app.cache.CacheManager.getInstance(ReaderApplication.this).getString("cache_private_where_or_not_approve"));
            }
        }));
    }

    /**
     * Takes the site config (/api/getConfigDy): stored under "cache_config", parsed into configresponse, its
     * theme's newHomeFlag choosing the home screen; then the article template is installed.
     */
    public void setConfig(String json) {
        // The raw JSON is stored before parsing, so it stays cached even if parsing throws.
        app.cache.CacheManager.getInstance(this).put("cache_config", json);
        configresponse = ConfigResponse.objectFromData(json);
        // A missing theme block, or any newHomeFlag other than "1", picks the older home screen.
        userNewHome = configresponse.theme != null && "1".equals(configresponse.theme.newHomeFlag);
        // Called last, once configresponse and userNewHome reflect the new config.
        template.download.TemplateDownloadManager.startDownloadIfNeeded();
    }

    public Typeface getTypeface() {
        // Always the system default typeface, whatever the config says.
        return Typeface.DEFAULT;
    }

    /**
     * Where the app reaches its backend: the "base_url" setting, else R.string.base_url. Ends
     * with "/".
     */
    public String getBaseUrl() {
        // A saved base_url overrides the built-in string resource, which serves as the default.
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
        // Relies on getBaseUrl ending with "/", so a base ".../news/" gives ".../news/api/".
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
     * The circle settings: how new circles are reviewed, the terms page shown when one is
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
        // A null, blank or whitespace-only cached login counts as nobody logged in.
        return login == null || login.trim().isEmpty() ? null : com.belvaren.czzx.memberCenter.beans.Account.objectFromData(login);
    }

    /**
     * Logs the user out on this device: the cached login and app token, the stored password, the
     * third-party sign-in and the user state go.
     */
    public void LoginOutClearCacheData(Activity activity) {
        app.cache.CacheManager cache = app.cache.CacheManager.getInstance(this);
        // Removes the login record, the user id and the app token from the cache.
        cache.remove("login");
        cache.remove("user_id");
        cache.remove("app_token");
        // The saved password lives in a separate user_info preferences file, so it is removed
        // there.
        getSharedPreferences("user_info", MODE_PRIVATE).edit().remove("password").apply();
        // Writing "" makes LoginSession.isLoggedIn return false.
        app.login.LoginSession.getInstance().setThirdUserId("");
        // The activity only serves as the context for LoginSession's preferences file.
        app.login.LoginSession.getInstance().saveUnionId(activity, "");
        app.user.UserManager.logout();
    }

    /**
     * The status bar's height in pixels, measured by the screens that draw under it.
     */
    public int staBarHeight;

    /** The device's IP, from the IP location (IpLocationManager). */
    public String ip;
    /** The last IP location answer, once one was had. */
    public static com.belvaren.czzx.welcome.beans.IPLBSAddressBean iplbsAddressBean;
    /** Set by a manual refresh: the next article download skips the 5-minute cache once. */
    public static boolean isManualFlush;
    /** The app's version name, as the analytics events report it. */
    public String appVersionName;
    /** Whether the article template is installed (TemplateDownloadManager). */
    public boolean downloadedTemplate;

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
        // Without consent the privacy dialog is shown instead, and if the user declines, the
        // callback is never called.
        if (!isAgreePrivacy) {
            activity.showPrivacyDialog();
            activity.setmOnPrivacyClickListener(isOK -> {
                // The dialog reference is dropped once the user has answered.
                activity.materialPrivacyDialog = null;
                if (isOK) {
                    // Retries the whole check, which gets past the consent test only if
                    // isAgreePrivacy is true by now.
                    checkPrivacyAndStartPermissionRequest(activity, rationale, callback, permissions);
                }
            });
            return;
        }
        for (String permission : permissions) {
            // One missing permission is enough to request the whole set, and the callback then
            // hears the user's answer through requestPermissions.
            if (!com.belvaren.czzx.util.PermissionUtils.hasPermission(activity, permission)) {
                activity.requestPermissions(rationale, callback, permissions);
                return;
            }
        }
        // Reached only when every permission is held, which includes the case where none were
        // passed.
        callback.onPermissionResult(true);
    }

    /**
     * Whether color ("#RRGGBB", e.g. the configured toolbar colour) is the app's theme colour.
     */
    public boolean isThemeColor(String color) {
        try {
            // Alpha counts: parseColor makes "#RRGGBB" opaque, so it matches only an opaque theme
            // colour. A null, empty or malformed string throws and is reported as false.
            return android.graphics.Color.parseColor(color) == dialogColor;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Pictures may be loaded (on Wi-Fi or by the user's choice); false shows placeholders. */
    public boolean isAgreeWifiLoadPic = true;
    /** A points-mall link waits for the login, and the link to load then. */
    public boolean fromMaileJiFenLoginLoad;
    public String preparLoadMaileJifenUrl;

    /** Where the site's static pages (terms, privacy) live: the backend, without the trailing "/". */
    public String getConfigUrl() {
        String base = getBaseUrl();
        // Strips one trailing slash, so ".../news/" becomes ".../news" and a base without a slash
        // is returned unchanged.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}

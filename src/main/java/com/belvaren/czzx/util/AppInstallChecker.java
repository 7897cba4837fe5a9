/*
 * Reports whether an app is installed by asking PackageManager for its package info: a found
 * package means installed, and NameNotFoundException means not. The other two methods wrap that
 * one check.
 */
package com.belvaren.czzx.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.ShareSDKCallback;

/**
 * Whether an app (WeChat, QQ, Weibo ...) is installed on the device, by its package name.
 */
public class AppInstallChecker {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic info only. The result is discarded because only whether
            // the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Answers isAppInstalled through the callback, as the share SDK's check does. */
    public static void checkInstalled(Context context, String packageName, ShareSDKCallback<Boolean> callback) {
        // The callback runs on the caller's thread before this method returns.
        callback.onCallback(isAppInstalled(context, packageName));
    }

    /** Whether the Alipay app is installed. */
    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }
}

/*
 * A plain holder for one static check: it asks PermissionUtils whether the context holds the
 * storage write permission.
 */
package com.belvaren.czzx.memberCenter.ui.fragments;

import android.Manifest;
import android.content.Context;

import com.belvaren.czzx.util.PermissionUtils;

/**
 * The user's collected items.
 */
public class MyCollectFragment {
    /** Whether the app may write to the device's shared storage. */
    public static boolean hasStoragePermission(Context context) {
        return PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

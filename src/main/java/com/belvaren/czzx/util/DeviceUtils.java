package com.belvaren.czzx.util;

import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}

/*
 * Static lookups of the install source, app version, device model and brand, the first IPv4
 * address and the SIM operator group. Each falls back to "" or 0 instead of throwing in the cases
 * it handles. The operator lookup uses the application context held in ReaderApplication; the
 * others take a context as a parameter or need none.
 */
package com.belvaren.czzx.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belvaren.czzx.ReaderApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about the device and the installed app.
 */
public class DeviceUtils {
    /** The store the app was installed from (the installer's package), "" when unknown. */
    public static String getMarketType(Context context) {
        // The installer is null when the app was not installed through a store, for example over
        // adb.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 ask only for the basic package info, which already holds versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceType() {
        // Returns the same value as getDeviceModel.
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The device's first IPv4 address that is not the loopback, "" when none. */
    public static String getIp() {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, so
            // with several networks up the result follows that order. A null interface list makes
            // Collections.list throw a NullPointerException, which the RuntimeException catch
            // turns into "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none. */
    public static int getOperatorType() {
        TelephonyManager manager = (TelephonyManager) ReaderApplication.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC followed by the MNC, for example "46001". A null from it
        // becomes the text "null" through String.valueOf and falls to 0 like any unlisted code.
        String operator = manager == null ? "" : String.valueOf(manager.getSimOperator());
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static String getDeviceModel() {
        // Same value as getDeviceType.
        return Build.MODEL;
    }
}

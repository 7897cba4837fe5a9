/*
 * Derives a device identifier once per process, keeps it in a static field that every instance
 * shares, and saves it under the "device_id" key of a private preferences file so later runs reuse
 * the same value. The constructor does all the work and getDeviceId only reads the stored value,
 * so an instance must be constructed with a Context before getDeviceId returns anything but null.
 * getShortNumericId does not use that state and reduces a freshly generated id to at most eight
 * decimal digits.
 */
package com.belvaren.czzx.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.util.DeviceInfoUtils;
import com.belvaren.czzx.util.StringUtils;

import logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdHelper {
    /**
     * Set only when the id is hashed from ANDROID_ID or the phone's device id; the fallback near
     * the end turns it into a 32-character hex string by removing the hyphens.
     */
    private static UUID deviceUuid;

    private static String deviceId;

    public static String[] DIGITS = new String[]{"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9"};

    /**
     * 根据当前设备硬件特征返回特定的唯一ID
     */
    public DeviceIdHelper(Context context) {
        // Checked again under the class lock so that concurrent first constructions compute and
        // save the id only once; later constructions skip all the work.
        if (deviceId == null) {
            synchronized (DeviceIdHelper.class) {
                if (deviceId == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(
                            "device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);
                    if (id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        deviceId = id;

                    } else {
                        String andriodID = "";
                        // ANDROID_ID is read only after the user has accepted the privacy terms;
                        // before that, the value from DeviceInfoUtils.generateId is hashed
                        // instead.
                        if (ReaderApplication.getInstace().isAgreePrivacy) {
                            andriodID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        } else {
                            andriodID = DeviceInfoUtils.generateId(true);
                        }
                        try {
                            // Any value other than this one is hashed into a name-based UUID; this
                            // exact value takes the branch that obtains a different id.
                            if (!"9774d56d682e549c".equals(andriodID)) {
                                deviceUuid = UUID.nameUUIDFromBytes(andriodID
                                        .getBytes("utf8"));
                            } else {
                                // android 10.0以下授权与不授权获取IMei号
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Assigning deviceId directly bypasses the UUID, so the
                                    // fallback below keeps this value as long as it is non-empty.
                                    deviceId = DeviceInfoUtils.generateId(true);
                                } else {
                                    if (ReaderApplication.getInstace().isAgreePrivacy && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                        // This local shadows the static field, so the hardware id
                                        // only feeds the UUID; a null id yields a random UUID,
                                        // which differs each time the id is computed afresh.
                                        final String deviceId = tm.getDeviceId();
                                        deviceUuid = deviceId != null ? UUID
                                                .nameUUIDFromBytes(deviceId
                                                        .getBytes("utf8")) : UUID
                                                .randomUUID();
                                    } else {
                                        deviceId = DeviceInfoUtils.generateId(true);
                                    }
                                }

                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }


                        // Reached with deviceId still empty whenever a UUID was built above; for
                        // example "123e4567-e89b-..." becomes "123e4567e89b...".
                        if (StringUtils.isEmpty(deviceId)) {

                            deviceId = deviceUuid.toString()
                                    .replace("-", "");
                        }
                        // apply writes in the background; the static field already holds the
                        // value, so this process does not wait for the write to finish.
                        prefs.edit().putString("device_id", deviceId).apply();
                    }
                }
            }
        }
    }


    /**
     * Maps each group of four hex digits of the generated id to one decimal
     * digit, giving an eight-digit number.
     */
    public static int getShortNumericId() {
        // Needs the generated id to hold at least 32 hex characters. For example, the group "00ff"
        // parses to 255 and contributes the digit 5. Because the result is parsed as an int, a
        // leading 0 is dropped, so "01234567" returns 1234567; the largest result, 99999999, fits
        // in an int.
        StringBuffer sb = new StringBuffer();
        String uuid = DeviceInfoUtils.generateId(false);
        for (int i = 0; i < 8; i++) {
            String str = uuid.substring(i * 4, i * 4 + 4);
            int x = Integer.parseInt(str, 16);
            sb.append(DIGITS[x % 10]);
        }
        int intId = Integer.parseInt(sb.toString());
        return intId;
    }

    public String getDeviceId() {
        Logger.d("getDeviceId", "getDeviceId:" + deviceId);

        // Returns the static value, so every instance reports the same id.
        return deviceId;
    }

}

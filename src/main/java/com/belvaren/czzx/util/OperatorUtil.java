/*
 * Reads the SIM operator's code and returns its first three digits, the mobile country code.
 */
package com.belvaren.czzx.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile operator of the device's SIM.
 */
public class OperatorUtil {
    /** The mobile country code (the first three digits of the operator), "" without a SIM. */
    public static String getMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        // A code shorter than three characters, as when the SIM is absent or not ready, gives ""
        // instead of a short substring.
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }
}

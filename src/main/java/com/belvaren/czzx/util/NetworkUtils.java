package com.belvaren.czzx.util;

/**
 * The device's network state.
 */
public class NetworkUtils {
    /**
     * The kind of network the device is on.
     */
    public enum NetType {
        WIFI, MOBILE
    }
}

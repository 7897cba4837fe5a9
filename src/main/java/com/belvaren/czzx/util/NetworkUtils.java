package com.belvaren.czzx.util;

/**
 * Network state.
 */
public class NetworkUtils {
    /** The kind of network the device is on. */
    public enum NetType {
        WIFI, MOBILE, NONE
    }
}

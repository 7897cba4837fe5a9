/*
 * The three connection states a screen can be told: Wi-Fi, mobile or none.
 */
package com.belvaren.czzx.util;

/**
 * The network a screen is told about.
 */
public class NetworkUtils {
    public enum NetType {
        WIFI, MOBILE, NONE
    }
}

package com.belvaren.czzx.util;

import com.belvaren.czzx.ReaderApplication;

/**
 * The user's city, as the location lookup left it in the application; "" when unknown.
 */
public class CityUtils {
    public static String getCity() {
        String city = ReaderApplication.getInstace().city;
        return city == null ? "" : city;
    }
}

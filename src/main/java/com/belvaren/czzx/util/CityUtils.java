/*
 * Holds the last located place in static fields shared by the whole process. setLocation writes
 * them and the getters read them, and every method synchronizes on the class so a reader never
 * sees a half-updated place. Before any setLocation the coordinates read 0.0 and the strings are
 * empty.
 */
package com.belvaren.czzx.util;

import android.location.Address;

/**
 * The device's last located place: its coordinates and address.
 */
public class CityUtils {
    private static double latitude, longitude;
    private static String city = "", province = "", address = "";

    /** Keeps the place that a location lookup found. */
    public static synchronized void setLocation(Address place) {
        latitude = place.getLatitude();
        longitude = place.getLongitude();
        // Parts that StringUtils.isEmpty treats as empty are stored as "", so the getters return
        // "" for them.
        city = StringUtils.isEmpty(place.getLocality()) ? "" : place.getLocality();
        province = StringUtils.isEmpty(place.getAdminArea()) ? "" : place.getAdminArea();
        // Only the first address line is kept.
        address = StringUtils.isEmpty(place.getAddressLine(0)) ? "" : place.getAddressLine(0);
    }

    public static synchronized double getLatitude() {
        return latitude;
    }

    public static synchronized double getLongitude() {
        return longitude;
    }

    public static synchronized String getCity() {
        return city;
    }

    public static synchronized String getProvince() {
        return province;
    }

    public static synchronized String getAddress() {
        return address;
    }
}

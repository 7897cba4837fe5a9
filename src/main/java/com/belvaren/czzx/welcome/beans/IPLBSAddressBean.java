/*
 * Holds the location reply for the device's IP address, filled by Gson from JSON and read only
 * through getters.
 */
package com.belvaren.czzx.welcome.beans;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Where the device's IP address places it (appIPLBSAddress).
 */
public class IPLBSAddressBean implements Serializable {
    private boolean success;
    private String province, nation, city, ip, district;

    public static IPLBSAddressBean objectFromData(String str) {
        // Gson fills the private fields by name and leaves missing ones null or false. Malformed
        // JSON throws JsonSyntaxException, and a null input gives null.
        return new Gson().fromJson(str, IPLBSAddressBean.class);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getProvince() {
        return province;
    }

    public String getNation() {
        return nation;
    }

    public String getCity() {
        return city;
    }

    public String getIp() {
        return ip;
    }

    public String getDistrict() {
        return district;
    }
}

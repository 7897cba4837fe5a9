/*
 * A report model serialized with Gson: toString writes every non-null public field as JSON. The
 * event is nested as an already-encoded JSON string in content.
 */
package com.belvaren.czzx.home.model;

import com.google.gson.Gson;

/**
 * A behaviour report: the device, the network and the place it was made, and the event itself
 * (content, the JSON text of a ContentBean). toString gives the JSON that is sent.
 */
public class ForceUrlBean {
    public String deviceId, appName, appKey, versionName, marketType, deviceType, brand, platform, ip, network,
            resolution, operator, mcc, nation, province, city, district, content;

    @Override
    public String toString() {
        // A default Gson leaves out null fields, so any field not set is absent from the text
        // rather than sent as null.
        return new Gson().toJson(this);
    }

    /** The event: its time (epoch seconds), name and remark. */
    public static class ContentBean {
        public String time, event, remark;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}

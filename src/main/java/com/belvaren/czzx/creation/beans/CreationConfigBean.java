/*
 * Holds the default topic for a new contribution, parsed from JSON text by Gson.
 */
package com.belvaren.czzx.creation.beans;

import com.google.gson.Gson;

/**
 * The site's contribution settings: the topic that a new contribution starts with.
 */
public class CreationConfigBean {
    public String topicTitle;
    public long topicID;

    /**
     * Gson matches JSON keys to the field names, so a missing key leaves topicTitle null and
     * topicID 0.
     */
    public static CreationConfigBean objectFromData2(String str) {
        return new Gson().fromJson(str, CreationConfigBean.class);
    }
}

/*
 * Holds the user's contribution counts, parsed from JSON text by Gson.
 */
package com.belvaren.czzx.creation.beans;

import com.google.gson.Gson;

/**
 * How many contributions the user has: in all, saved as drafts and submitted.
 */
public class CreationStatBean {
    public int contributeCount;
    public int draftCount;
    public int submitCount;

    /**
     * Each key missing from the JSON leaves its count at 0, so an empty object gives three zeros.
     */
    public static CreationStatBean objectFromData2(String str) {
        return new Gson().fromJson(str, CreationStatBean.class);
    }
}

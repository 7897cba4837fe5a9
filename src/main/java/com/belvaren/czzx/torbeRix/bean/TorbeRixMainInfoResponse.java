/*
 * Gson model of a board's header, parsed by objectFromData. isFollow is read as followed only when
 * it equals 1.
 */
package com.belvaren.czzx.torbeRix.bean;

import com.google.gson.Gson;

/**
 * A Q&A board's header, and whether the user follows it.
 */
public class TorbeRixMainInfoResponse {
    public int aid;
    public String title;
    public String description;
    public int followCount;
    public int questionCount;
    /**
     * TorbeRixActivity overwrites this and followCount from the reply after a follow request.
     */
    public int isFollow;

    public static TorbeRixMainInfoResponse objectFromData(String str) {
        return new Gson().fromJson(str, TorbeRixMainInfoResponse.class);
    }
}

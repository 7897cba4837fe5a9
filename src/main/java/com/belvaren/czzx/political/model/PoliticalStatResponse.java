/*
 * Parses a question's read, reply and praise counts with Gson; any missing count stays 0.
 */
package com.belvaren.czzx.political.model;

import com.google.gson.Gson;

/**
 * A question's counters.
 */
public class PoliticalStatResponse {
    public int readCount;
    public int replyCount;
    public int praiseCount;

    public static PoliticalStatResponse PoliticalStatFromData(String str) {
        return new Gson().fromJson(str, PoliticalStatResponse.class);
    }
}

/*
 * One ranking period with id, name and time span. The static method parses a JSON array of periods
 * with Gson.
 */
package com.belvaren.czzx.subscribe.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One ranking period of a column.
 */
public class RankPhaseResponse {
    public int phaseID;
    public String phaseName;
    public String startTime;
    public String endTime;

    /**
     * The TypeToken keeps the element type so each item becomes a RankPhaseResponse. Gson returns
     * null for null input.
     */
    public static List<RankPhaseResponse> arrayFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<RankPhaseResponse>>() {
        }.getType());
    }
}

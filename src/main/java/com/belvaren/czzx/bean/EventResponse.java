/*
 * Holds the counters and the user's like and collect flags that the backend returns after an event
 * on an item. eventFromData fills these public fields through Gson by matching JSON keys to field
 * names.
 */
package com.belvaren.czzx.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The backend's answer to a news or video event (eventPro): the item's counts after it.
 */
public class EventResponse implements Serializable {
    public String id;
    public int readCount, likeCount, shareCount, collectCount, commentCount;
    /** Whether this user now likes / collects the item. */
    public boolean isLike, isCollect;

    public static EventResponse eventFromData(String str) {
        return new Gson().fromJson(str, EventResponse.class);
    }
}

/*
 * Holds a topic's header, parsed by Gson: id, title, description, discussion and follow counts,
 * and the isFollow value.
 */
package com.belvaren.czzx.topicPlus.bean;

import com.google.gson.Gson;

/**
 * A topic's header, and whether the user follows it.
 */
public class TopicDetailMainInfoResponse {
    public int topicID;
    public String title;
    public String description;
    public int discussCount;
    public int followCount;
    public int isFollow;

    public static TopicDetailMainInfoResponse objectFromData(String str) {
        return new Gson().fromJson(str, TopicDetailMainInfoResponse.class);
    }
}

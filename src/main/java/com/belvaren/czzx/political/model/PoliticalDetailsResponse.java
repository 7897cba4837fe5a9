/*
 * Holds one question's detail, parsed by Gson into public fields: its text, author, group, region
 * and accepting department, optional video and audio URLs, and the replies in JSON order.
 */
package com.belvaren.czzx.political.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One question with its attachments and the answers to it.
 */
public class PoliticalDetailsResponse {
    public int fileID;
    public String title;
    public String content;
    public String userName;
    public String groupID;
    public String regionID;
    public String acceptDep;
    public String createTime;
    /**
     * videoUrl and audioUrl are each null when the payload has no such key, so a question may have
     * neither attachment.
     */
    public String videoUrl;
    public String audioUrl;
    /**
     * Null, not empty, when the JSON carries no replies key.
     */
    public List<Reply> replies;

    public static PoliticalDetailsResponse PoliticalCataDetailsFromData(String str) {
        return new Gson().fromJson(str, PoliticalDetailsResponse.class);
    }

    public static class Reply {
        public String userName;
        public String content;
        public String createTime;
    }
}

/*
 * Holds one page of the question list, parsed from JSON by Gson into public fields. The page
 * carries its questions plus haveMore, lastFileID and rowNumber, which tell a caller whether
 * another page exists and where it begins.
 */
package com.belvaren.czzx.political.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of questions: the questions and where the next page starts.
 */
public class PoliticalBean {
    public boolean haveMore;
    public int rowNumber;
    public int lastFileID;
    public List<PoliticalListchildBean> list;

    /**
     * Gson matches JSON keys to field names. Keys it doesn't know are skipped, and missing keys
     * leave Java defaults (false, 0, null), so list may be null.
     */
    public static PoliticalBean objectFromData(String str) {
        return new Gson().fromJson(str, PoliticalBean.class);
    }

    public List<PoliticalListchildBean> getList() {
        return list;
    }

    /**
     * A question in a list.
     */
    public static class PoliticalListchildBean {
        public int fileID;
        public String title;
        public String content;
        public String userName;
        public String groupID;
        public String acceptDep;
        public String createTime;
        public int replyCount;
    }
}

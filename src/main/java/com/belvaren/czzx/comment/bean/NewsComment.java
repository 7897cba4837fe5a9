/*
 * Holds one page of comments parsed by Gson, with the rowNumber, lastFileID and haveMore values
 * that the reply carries for paging. getList returns null when the reply has no list key.
 */
package com.belvaren.czzx.comment.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A page of an article's comments and where the next page starts.
 */
public class NewsComment {
    private List<ListBean> list;
    private int rowNumber;
    private int lastFileID;
    private boolean haveMore;

    public static NewsComment objectFromData(String str) {
        return new Gson().fromJson(str, NewsComment.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public int getLastFileID() {
        return lastFileID;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    /**
     * Plain public fields that Gson fills from each list entry; a missing number stays 0 and a
     * missing string stays null.
     */
    public static class ListBean {
        public int commentID;
        public int parentID;
        public String userID;
        public String userName;
        public String content;
        public String createTime;
        public int praiseCount;
    }
}

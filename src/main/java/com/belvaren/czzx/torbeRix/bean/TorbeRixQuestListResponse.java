/*
 * Gson model of a page of a board's questions. The outer object wraps the list, and ListEntity has
 * its own objectFromData for JSON that holds one question.
 */
package com.belvaren.czzx.torbeRix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A page of a board's questions.
 */
public class TorbeRixQuestListResponse {
    /**
     * Null when the JSON has no list key, a case TorbeRixActivity checks for.
     */
    private List<ListEntity> list;

    public static TorbeRixQuestListResponse objectFromData(String str) {
        return new Gson().fromJson(str, TorbeRixQuestListResponse.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        public int qid;
        public int aid;
        public String nickName;
        public String content;
        public String createTime;
        public int answerCount;

        public static ListEntity objectFromData(String str) {
            return new Gson().fromJson(str, ListEntity.class);
        }
    }
}

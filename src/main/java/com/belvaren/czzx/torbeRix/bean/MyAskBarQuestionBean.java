/*
 * Gson model of the user's own questions. It is parsed by objectFromData, and each entry holds the
 * text and its answer count.
 */
package com.belvaren.czzx.torbeRix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The questions the user asked.
 */
public class MyAskBarQuestionBean {
    private List<ListEntity> list;

    public static MyAskBarQuestionBean objectFromData(String str) {
        return new Gson().fromJson(str, MyAskBarQuestionBean.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        /**
         * qid is the question's id and aid the id of the board it belongs to, as the activities
         * use them.
         */
        public int qid;
        public int aid;
        public String content;
        public int answerCount;
    }
}

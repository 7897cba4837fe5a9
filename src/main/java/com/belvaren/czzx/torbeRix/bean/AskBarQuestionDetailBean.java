/*
 * Gson model of a question's answers, built from JSON text by objectFromData.
 */
package com.belvaren.czzx.torbeRix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A question's answers.
 */
public class AskBarQuestionDetailBean {
    public List<Answer> answers;

    /**
     * Gson fills fields by name. A JSON object without an answers key leaves answers null.
     */
    public static AskBarQuestionDetailBean objectFromData(String str) {
        return new Gson().fromJson(str, AskBarQuestionDetailBean.class);
    }

    public static class Answer {
        public String userName;
        public String content;
        public String createTime;
    }
}

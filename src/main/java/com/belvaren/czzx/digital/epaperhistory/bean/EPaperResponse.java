/*
 * A plain response model with public fields; EPaperActivity reads list and treats a null list or
 * null pages as empty.
 */
package com.belvaren.czzx.digital.epaperhistory.bean;

import java.util.List;

/**
 * The e-paper's issues, newest first, each with its pages.
 */
public class EPaperResponse {
    public boolean success;
    public String msg;
    public List<Issue> list;

    public static class Issue {
        public int id;
        public String title;
        public String date;
        public List<Page> pages;
    }

    public static class Page {
        public String title;
        public String pic;
    }
}

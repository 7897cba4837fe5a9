/*
 * Parses the question catalog with Gson. The static method reads straight into the nested
 * ListBean, whose group, region and department lists all share the id/name CatalogItem shape.
 */
package com.belvaren.czzx.political.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The catalog that a question is filed under: its groups (kinds of question), regions and
 * departments.
 */
public class PoliticalCatalogResponse {

    /**
     * Returns the nested ListBean, not the outer class, which only groups the types. A list absent
     * from the JSON stays null.
     */
    public static ListBean arrayPoliticalCatalogListFromData(String str) {
        return new Gson().fromJson(str, ListBean.class);
    }

    public static class ListBean {
        public List<CatalogItem> group;
        public List<CatalogItem> region;
        public List<CatalogItem> department;
    }

    public static class CatalogItem {
        public String id;
        public String name;
    }
}

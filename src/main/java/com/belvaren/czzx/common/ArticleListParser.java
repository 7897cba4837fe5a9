/*
 * Converts the "articles" entry of a response map into a list of string maps, one per article, so
 * that adapters can read every field as text.
 */
package com.belvaren.czzx.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns a page of articles into the rows that the list adapters show.
 */
public class ArticleListParser {

    /**
     * The articles of map's "articles" (a JSON array text), each a map of its fields with every
     * value as text (fileID "201"); an empty list when there are none. type 0 keeps every article.
     */
    public static ArrayList parse(HashMap map, int type) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Object articles = map.get("articles");
        if (articles == null) {
            return rows;
        }
        try {
            // The entry may be any object, as long as its toString gives JSON array text.
            JSONArray array = new JSONArray(articles.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject article = array.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                for (Iterator<String> keys = article.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // A JSON null becomes "", and numbers or nested objects become their text. For
                    // example, {"fileID":201,"pic":null} gives fileID "201" and pic "".
                    row.put(key, article.isNull(key) ? "" : String.valueOf(article.get(key)));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            // A malformed entry also drops every row already parsed, so the caller gets an empty
            // list and never a partial page.
            rows.clear();
        }
        return rows;
    }
}

/*
 * Fetches a backend page with a fresh OkHttpClient, turning any IOException into an
 * AssertionError, and extracts the page's links as a map from link text to href.
 */
package support;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A page of the backend as a browser gets it: its text, and its links by their text.
 */
public final class Pages {
    public static String get(String url) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** link text -> href, with the page's HTML entities undone. */
    public static Map<String, String> links(String url) {
        Map<String, String> links = new LinkedHashMap<>();
        // Matches only anchors written exactly as <a href="..."> with plain text inside; anchors
        // with other attributes or nested tags are not found. When two links share a text, the
        // later href replaces the earlier one but keeps its first position.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(get(url));
        while (m.find()) {
            // &amp; is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
            links.put(m.group(2), m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return links;
    }
}

/*
 * Downloads a text resource over HTTP and caches it in app storage through FileUtils. The return
 * value tells the caller where to read it: 1 means a cached copy is still valid, 0 means it was
 * freshly downloaded and saved, and -1 means nothing usable. downloadArticle checks for a cached
 * file first and downloads through openUrlStream only when the cache is missing or stale. When a
 * title is given, the downloaded JSON is also wrapped into a JavaScript snippet by
 * saveArticleTemplate and written to two places.
 */
package com.belvaren.czzx.common;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * 获取文章
 */

public class ArticleFileDownloader {
    private static final String TAG = "l";
    /**
     * Set to the last URL that openUrlStream parsed, and overwritten on every call that passes the
     * scheme check.
     */
    private URL connectedUrl = null;

    private String cookiePath = "/data/data/com.belvaren.czzx/files/NewsHub/cookie.txt";

    /**
     * A shallow check that compares only the first and last characters, so "{ broken }" passes and
     * "[1,2" fails. Callers pass trimmed text, and an empty string returns false.
     */
    private boolean isJsonText(String content) {
        if (content.startsWith("[")) {
            return content.endsWith("]");
        }
        if (content.startsWith("{")) {
            return content.endsWith("}");
        }
        return false;
    }

    /**
     * Turns the JSON text in parentName into a script such as var articleJson
     * ={...,"isAttention":false};var id='7'; for a map {id: "7"}. It saves the script under
     * filename in the folder given by content, then again under NewsHub/localClientTemplate. Only
     * the second save's result is returned.
     */
    public boolean saveArticleTemplate(String parentName, Context context, String filename, Map<String, String> inputMap, String content) {
        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject(parentName);
            jsObject.put("isAttention", false);
            parentName = jsObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object, such as an array or invalid input, ends up as the
            // literal script text "var articleJson =null;".
            parentName = null;
        }
        parentName = "var articleJson =" + parentName + ";";

        if (inputMap != null) {
            Iterator<String> it = inputMap.keySet().iterator();
            String key;
            while (it.hasNext()) {
                key = it.next();

                // Map values are inserted between single quotes exactly as they are, one var
                // statement per entry, in the map's iteration order.
                parentName += "var " + key + "='" + inputMap.get(key) + "';";
            }
        }


        //保存模板
        // 暂时存到标题命名的模板文件中
        FileUtils.saveFile(context, content, filename, parentName.getBytes(), FileUtils.getDefaultFlag());
        // 统一存到 localClientTemplate 一个文件中
        return FileUtils.saveFile(context, "NewsHub" + File.separator + "localClientTemplate", filename, parentName.getBytes(), FileUtils.getDefaultFlag());
    }

    /**
     * 获取文章的方法
     *
     * @param folderUrl 文件夹
     * @param filename  文件名称
     * @return 文件来源(1 缓存，0 联网，-1 失败)
     */
    public int downloadArticle(Context context, String theUrl, String folderUrl, String filename, int flag, String fileTitle, Map<String, String> inputMap, boolean checkJson) {

        // Starts at -1 and stays there unless a save succeeds; any early return or exception
        // reports failure.
        int source = -1;
        InputStream iS = null;
        // 先查看缓存中有没有
        try {
            // When a cached file exists, this branch always returns, so the download below runs
            // only when nothing is cached yet.
            if (FileUtils.isFileExists(context, folderUrl, filename, flag)) {
                File f = FileUtils.getFile(context, folderUrl, filename, flag);
                Date date1 = new Date(f.lastModified());
                Date date2 = new Date();

                // 栏目文章列表缓存 5 分钟内直接使用
                if ((filename.indexOf("getArticles_columnId_") != -1)
                        && (((date2.getTime() - date1.getTime()) < 300000L) && !ReaderApplication.isManualFlush)) {
                    // Example: a columnId list file modified 120000 ms ago gives 120000 < 300000,
                    // so the cache is used without a network call. Any other file name always goes
                    // to the network.
                    source = 1;
                } else {
                    // Clearing the flag here means one manual refresh forces a single download;
                    // later calls within five minutes use the cache again.
                    ReaderApplication.isManualFlush = false;
                    // If the stream cannot be opened, the result is -1 even though an older cached
                    // file exists.
                    iS = openUrlStream(theUrl);
                    if (null != iS) {
                        byte[] bytes_text = FileUtils.readBytes(iS);
                        String tmpText = (new String(bytes_text, "UTF-8")).trim();
                        // Rejecting non-JSON text returns before saving, so the earlier cached
                        // file is kept; the finally block still closes the stream.
                        if (checkJson && !isJsonText(tmpText)) {
                            source = -1;
                            return source;
                        }
                        // A body that reads exactly "null" after trimming counts as empty and is
                        // not cached.
                        if (null != bytes_text && bytes_text.length > 0 && !tmpText.equals("null")) {
                            boolean result = FileUtils.saveFile(context, folderUrl, filename, bytes_text, flag);
                            if (fileTitle != null) {
                                // folderUrl is passed as the content argument, which
                                // saveArticleTemplate uses as the folder for the titled template.
                                saveArticleTemplate(new String(bytes_text, "UTF-8"), context, fileTitle, inputMap, folderUrl);
                            }
                            // Only the main file's save decides the result; the template save does
                            // not affect it.
                            if (result) {
                                source = 0;
                            }
                        }
                    }
                }
                return source;
            }
            // =========网络请求开始==========
            iS = openUrlStream(theUrl);
            byte[] bytes_text = FileUtils.readBytes(iS);

            if (null != bytes_text && bytes_text.length > 0) {
                String tmpText = (new String(bytes_text, "UTF-8")).trim();
                if (checkJson && !isJsonText(tmpText)) {
                    source = -1;
                    return source;
                }
                boolean result = FileUtils.saveFile(context, folderUrl, filename, bytes_text, flag);
                if (fileTitle != null) {
                    saveArticleTemplate(tmpText, context, fileTitle, inputMap, folderUrl);
                }
                if (result) {
                    source = 0;
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; the method then returns source, which is still -1
            // because source is assigned only after a successful save.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns inside the try, so the stream is
            // always closed once opened.
            if (iS != null) {
                try {
                    iS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return source;
    }

    public InputStream openUrlStream(String theUrl) {
        Logger.debug(TAG, "getInputStreamFromUrl:--->" + theUrl);
        InputStream iS = null;

        if (theUrl != null && ("".equals(theUrl) || theUrl.startsWith("http://") || theUrl.startsWith("https://"))) {
            try {
                this.connectedUrl = new URL(theUrl);
                HttpURLConnection conn = (HttpURLConnection) connectedUrl.openConnection();
                // Times are in milliseconds: 5 s to connect and 10 s between reads.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);

                // HttpURLConnection throws IOException here for error statuses of 400 and above,
                // so such responses also come back as null.
                iS = conn.getInputStream();
            } catch (MalformedURLException e) {
                Logger.debug(TAG, "getInputStreamFromUrl:MalformedURLException, url=== " + theUrl);
                return null;
            } catch (IOException e) {
                Logger.debug(TAG, "getInputStreamFromUrl: IOException, " + e.toString());
                return null;
            }
        } else {
            Logger.debug(TAG, "getInputStreamFromUrl: url error, url=== " + theUrl);
            return null;
        }

        return iS;
    }
}

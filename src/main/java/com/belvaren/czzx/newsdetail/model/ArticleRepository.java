package com.belvaren.czzx.newsdetail.model;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.FileUtils;

import java.io.File;

import network.ApiService;
import logging.Logger;
import callback.ResultCallback;
import app.cache.CacheManager;
import app.api.ApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repository for article detail data. Article JSON is kept in CacheManager under
 * "news_detail_<columnId>_<articleId>", and downloaded article files go under the app's private
 * "files" directory. The class is also the entry point for stat requests; one shared instance
 * serves the whole process.
 */
public class ArticleRepository {
    // Singleton implementation using Double Checked Locking
    private static volatile ArticleRepository instance;

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance once they skip the lock.
     */
    public static ArticleRepository getInstance() {
        if (instance == null) {
            synchronized (ArticleRepository.class) {
                if (instance == null) {
                    instance = new ArticleRepository();
                }
            }
        }
        return instance;
    }

    public CacheManager cache;

    // Private constructor to prevent external instantiation
    private ArticleRepository() {
        // Uses the application context, so the cache is not tied to any single screen.
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    /**
     * Build article API URL
     * @param articleId article ID
     * @return built URL
     */
    public static String getArticleUrl(int articleId) {
        // Only the article id varies; articleId 42 yields a URL ending in "&aid=42".
        StringBuffer url = new StringBuffer();
        url.append("https://h5.reader.example/api/getArticle?sid=YOUR_SITE_ID");
        url.append("&aid=" + articleId);
        return url.toString();
    }

    /**
     * Same query shape as getArticleUrl but on the getOSSArticle endpoint; loadArticleJson uses it
     * as its fallback source.
     */
    public static String getOssArticleUrl(int articleId) {
        StringBuffer url = new StringBuffer();
        url.append("https://h5.reader.example/api/getOSSArticle?sid=YOUR_SITE_ID");
        url.append("&aid="+articleId);
        return url.toString();
    }

    /**
     * Both fields are overwritten by every stat request in StatRequestCallback, so they hold only
     * the most recent one.
     */
    ApiService service;
    Call call;

    /**
     * Fetch article data (cache-first: deliver the cached copy if present, then request asynchronously)
     *
     * @param columnId column ID
     * @param articleId article ID
     * @param callback result callback
     * @return Retrofit Call object (used to cancel request)
     */
    public Call fetchArticle(final int columnId, final int articleId, final ResultCallback callback) {
        // Contract: onStart first, then exactly one onSuccess or onFailure. A cached copy, when
        // present, is that one result, and the network reply then only refreshes the cache.
        if (callback != null) {
            callback.onStart();
        }

        boolean hasCache = false;
        // This key must stay identical to the ones rebuilt in the callbacks below and in
        // loadArticle; column 3, article 42 gives "news_detail_3_42".
        String cacheKey = "news_detail_" + columnId + "_" + articleId;
        final String cacheData = cache.getString(cacheKey);

        // Deliver cached data first
        if (cacheData != null && !"".equals(cacheData) && !"null".equalsIgnoreCase(cacheData)) {
            if (callback != null) {
                callback.onSuccess(cacheData);
                // Set only when a callback exists, so without one the network reply is still
                // written to the cache.
                hasCache = true;
            }
        }

        final boolean finalHasCache = hasCache;
        ArticleHttpClient client = ArticleHttpClient.getInstance();
        Call call = client.getArticle(ArticleRepository.getArticleUrl(articleId));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Read again so that a copy stored by another request since the first lookup can
                // still be delivered.
                String articleStr = cache.getString("news_detail_" + columnId + "_" + articleId);
                //If there is cache, get data from cache
                if (callback != null && articleStr != null && articleStr.length() > 0 && !finalHasCache) {
                    callback.onSuccess(articleStr);
                } else {
                    if (callback != null && !finalHasCache) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {
                        String article = response.body().toString();
                        // Kept for 7 * 24 * 60 * 60 = 604800, i.e. seven days in seconds.
                        cache.put("news_detail_" + columnId + "_" + articleId, article, 7 * 24 * 60 * 60);
                        if (callback != null && !finalHasCache) {
                            callback.onSuccess(article);
                        }
                    } else {
                        if (callback != null && !finalHasCache) {
                            callback.onFailure("");
                        }
                    }
                } else {
                    if (callback != null && !finalHasCache) {
                        callback.onFailure("");
                    }
                }
            }
        });
        // Cancelling this Call does not withdraw a cached copy already delivered.
        return call;
    }

    /**
     * Load the article json file.
     * If this version was already downloaded and the local file exists, the local file is used;
     * otherwise the file is downloaded and saved. On failure the OSS copy is tried instead.
     * @param url remote json download address
     * @param columnId column ID
     * @param articleId article ID
     * @param versionCode local version (configuration version)
     * @param callback result callback, receives the local file path
     */
    public void loadArticleJson(String url,final int columnId,final int articleId,final String versionCode, final ResultCallback callback) {
        // Delivers the local path of files/<columnId>/article_<articleId>.js. The marker
        // "news_detail_<columnId>_<articleId>_<versionCode>" is set to "true" only after a save,
        // so a new versionCode forces a fresh download even when the file exists.
        if (callback != null) {
            callback.onStart();
        }

        // Skip the download if this version was already saved and the file exists
        String cacheKey = "news_detail_" + columnId + "_" + articleId + "_"+versionCode;
        String verCode = cache.getString(cacheKey);
        // A null versionCode disables the shortcut, so the file is always downloaded again.
        if (versionCode == null) {
            verCode = null;
        }
        Logger.info("=======getNewsJsonFromServer=hasDownThisVersion=",""+verCode);
        String fileDir = ReaderApplication.getInstace().getDir("files", Context.MODE_PRIVATE).getPath() + "/" + columnId + "/"+"article_"+articleId+".js";
        Logger.info("=======getNewsJsonFromServer=fileDir=",fileDir);
        File file = new File(fileDir);
        boolean fileFind = file.exists();
        // Needs both the version marker and the file; a deleted file triggers a download even if
        // the marker survives.
        if ("true".equalsIgnoreCase(verCode) && fileFind) {
            if (callback != null) {
                Logger.info("=======getNewsJsonFromServer=fileCache=",file.getAbsolutePath());
                callback.onSuccess(file.getAbsolutePath());
            }
            return;
        }
        ArticleHttpClient client = ArticleHttpClient.getInstance();
        Call call = client.get(url);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Without a callback, a failure is dropped and no fallback runs.
                if (callback != null) {
                    Logger.info("=======getNewsJsonFromServer=onFailure=","onFailure");
                    // The fallback calls onStart again on the same callback and saves under
                    // "<articleId>_article.js", a different file name from this method's.
                    downloadArticleFile(ArticleRepository.getOssArticleUrl(articleId),columnId,articleId,versionCode,callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    String fileFolder = ReaderApplication.getInstace().getDir("files", Context.MODE_PRIVATE).getPath()+"/" +columnId+"/";
                    Logger.info("=======getNewsJsonFromServer=fileFouder=",""+fileFolder);
                    File file = FileUtils.saveStream(fileFolder, "article_"+articleId+".js", ((ResponseBody) response.body()).byteStream());
                    if (file.exists() && callback != null) {
                        // The marker is written only after the file exists, so a failed save never
                        // shortcuts later loads.
                        cache.put("news_detail_" + columnId + "_" + articleId + "_"+versionCode, "true", 7 * 24 * 60 * 60);
                        Logger.info("=======getNewsJsonFromServer=file.getAbsolutePath()=",""+file.getAbsolutePath());
                        callback.onSuccess(file.getAbsolutePath());
                    } else {
                        // A save that left no file goes through the OSS fallback above.
                        onFailure(call, null);
                    }
                } else {
                    onFailure(call, null);
                }
            }
        });
    }

    /**
     * Download article file
     * @param url  Download address
     * @param columnId Column ID
     * @param node Article ID
     * @param versionCode Configuration version
     * @param callback    Result Callback
     */
    public void downloadArticleFile(final String url, final int columnId,final int node,final String versionCode, final ResultCallback callback) {
        // Saves as "<node>_article.js", never colliding with loadArticleJson's "article_<id>.js".
        // An existing file is delivered at once; the download still runs unless the version marker
        // is also "true".
        if (callback != null) {
            callback.onStart();
        }
        boolean fileFind = false;
        String fileDir = ReaderApplication.getInstace().getDir("files", Context.MODE_PRIVATE).getPath() + "/" + columnId + "/"+node+"_article.js";
        File file = new File(fileDir);
        //If the file exists, callback
        if (file.exists() && callback != null) {
            // After this delivery every later callback from this call stays silent
            // (finalFileFind), though the download can still rewrite the file.
            fileFind = true;
            callback.onSuccess(file.getAbsolutePath());
        }
        // No new download if this version was already saved and the local file was delivered
        String cacheKey = "news_detail_" + columnId + "_" + node+ "_"+versionCode;
        String verCode = cache.getString(cacheKey);
        // Same marker key as loadArticleJson, so a marker written by either method skips the
        // download here when this file exists.
        if ("true".equalsIgnoreCase(verCode) && fileFind) {
            return;
        }
        final boolean finalFileFind = fileFind;
        ArticleHttpClient client = ArticleHttpClient.getInstance();
        Call call = client.get(url);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null && !finalFileFind) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    String fileFolder = ReaderApplication.getInstace().getDir("files", Context.MODE_PRIVATE).getPath()+"/" +columnId+"/";
                    File file = FileUtils.saveStream(fileFolder, node+"_article.js", ((ResponseBody) response.body()).byteStream());
                    // The read-back text only feeds the debug logs below.
                    String strs = FileUtils.readText(new File(fileFolder + node + "_article.js"));
                    Logger.debug("AAA-article.json", "AAAA-AAAA-0:" + fileFolder + node + "_article.js");
                    Logger.debug("AAA-article.json", "AAAA-AAAA-articalString:" + strs);
                    // When a file was already delivered this goes to onFailure, which stays
                    // silent, and the marker is not written.
                    if (file.exists() && callback != null && !finalFileFind) {
                        cache.put("news_detail_" + columnId + "_" + node + "_" + versionCode, "true", 7 * 24 * 60 * 60);
                        callback.onSuccess(file.getAbsolutePath());
                    } else {
                        onFailure(call, null);
                    }
                } else {
                    onFailure(call, null);
                }
            }
        });
    }



    /**
     * Fetch article data (cache-first: deliver the cached copy if present, then request asynchronously)
     *
     * @param columnId column ID
     * @param articleId article ID
     * @param callback result callback
     * @return Retrofit Call object (used to cancel request)
     */
    public Call loadArticle(final int columnId, final int articleId, final ResultCallback callback) {
        // Same flow and cache key as fetchArticle; keep the two in step so they read and write the
        // same cache entry.
        if (callback != null) {
            callback.onStart();
        }

        boolean hasCache = false;
        String cacheKey = "news_detail_" + columnId + "_" + articleId;
        final String cacheData = cache.getString(cacheKey);

        // Deliver cached data first
        if (cacheData != null && !"".equals(cacheData) && !"null".equalsIgnoreCase(cacheData)) {
            if (callback != null) {
                callback.onSuccess(cacheData);
                hasCache = true;
            }
        }

        final boolean finalHasCache = hasCache;
        ArticleHttpClient client = ArticleHttpClient.getInstance();
        Call call = client.getArticle(ArticleRepository.getArticleUrl(articleId));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                String articleStr = cache.getString("news_detail_" + columnId + "_" + articleId);
                //If there is cache, get data from cache
                if (callback != null && articleStr != null && articleStr.length() > 0 && !finalHasCache) {
                    callback.onSuccess(articleStr);
                } else {
                    if (callback != null && !finalHasCache) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().toString() != null) {
                        String article = response.body().toString();
                        cache.put("news_detail_" + columnId + "_" + articleId, article, 7 * 24 * 60 * 60);
                        if (callback != null && !finalHasCache) {
                            callback.onSuccess(article);
                        }
                    } else {
                        if (callback != null && !finalHasCache) {
                            callback.onFailure("");
                        }
                    }
                } else {
                    if (callback != null && !finalHasCache) {
                        callback.onFailure("");
                    }
                }
            }
        });
        return call;
    }

    /**
     * Cleared by the first retry and never set back in this code, so at most one stat retry
     * happens per repository instance.
     */
    boolean canRetry = true;

    /**
     * Request article stats
     *
     * @param stateType state type
     * @param articleId article ID
     * @param callback callback
     */
    public void requestArticleStat(final String stateType, final String articleId, final ResultCallback callback) {
        // The stat request is sent only after an app token fetch; its success value is the base
        // of the sign key.
        ApiClient.getInstance().fetchAppToken(new StatRequestCallback(this,callback,articleId, stateType));
    }
}

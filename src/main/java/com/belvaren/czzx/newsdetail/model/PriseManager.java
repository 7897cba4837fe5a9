/*
 * Records and checks which news items the user has liked. When the database is ready, likes go
 * through the PriseProvider content URI; when it is not, they go into the cache under
 * "prise_save_news_" plus the news ID with the value "true". isPrised consults the cache whether
 * or not the database is ready, so a like saved before the database was available still counts.
 */
package com.belvaren.czzx.newsdetail.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.provider.PriseProvider;
import com.belvaren.czzx.util.DbReadyChecker;
import com.belvaren.czzx.util.StringUtils;

import app.cache.CacheManager;

public class PriseManager {
    // Singleton implementation using Double Checked Locking
    private static volatile PriseManager instance;

    public static PriseManager getInstance() {
        if (instance == null) {
            synchronized (PriseManager.class) {
                if (instance == null) {
                    instance = new PriseManager();
                }
            }
        }
        return instance;
    }

    public CacheManager cache;

    // Private constructor to prevent external instantiation
    private PriseManager() {
        cache = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    /**
     * A null context is treated as a database that is not ready, so the like goes to the cache and
     * the method returns true.
     */
    public boolean savePrise(Context context, final String newsId) {
        boolean dbReady = false;
        if (context != null) {
            dbReady = DbReadyChecker.isReady(context);
        }
        if (!dbReady) {
            // Database not ready: remember the like in the cache
            cache.put("prise_save_news_" + newsId, "true");
            // This class never copies cached likes into the database; isPrised reads the cache
            // as well once the database is ready.
            return true;
        }
        Uri PRISED_URI = PriseProvider.PRISE_URI;
        ContentValues cv = new ContentValues();
        cv.put("PRISED_NEWSID", newsId);
        ReaderApplication.getInstace().getContentResolver().insert(PRISED_URI, cv);
        // The return value reflects only whether the provider URI constant is set, not the outcome
        // of the insert.
        return (PRISED_URI != null);
    }

    public boolean isPrised(String newsId) {
        Uri PRISED_URI = PriseProvider.PRISE_URI;
        boolean result = false;
        Cursor cursor = null;
        try {
            // While the database is not ready, only the cache flag is checked, and a missing or
            // empty entry yields false.
            if (ReaderApplication.getInstace() == null || !DbReadyChecker.isReady(ReaderApplication.getInstace())) {
                String longIdStr = cache.getString("prise_save_news_" + newsId);
                if (StringUtils.isEmpty(longIdStr)) {
                    return false;
                }
                boolean cacheResult = (longIdStr != null && longIdStr.equals("true"));
                return cacheResult;
            }
            cursor = ReaderApplication.getInstace().getContentResolver().query(PRISED_URI, new String[]{"PRISED_NEWSID"},
                    "PRISED_NEWSID = ?", new String[]{newsId}, null);
            // The item counts as liked if a provider row exists or if the cache flag is "true".
            if (cursor.getCount() > 0 || "true".equals(cache.getString("prise_save_news_" + newsId))) {
                result = true;
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Any exception raised during the query leaves the result false.
        return result;
    }
}

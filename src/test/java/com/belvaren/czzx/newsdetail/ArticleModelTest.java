/*
 * Checks the article model against a local backend in a Robolectric environment: each test starts
 * the server, fixes the device ID and a cached login, then calls the repository, event reporter or
 * like manager and reads the reply through a callback. The tests cover four behaviours. An article
 * fetched once is later served unchanged even after the server's copy is edited. Article files are
 * written to disk, and a fallback path is given when a download is missing. Like and video events
 * raise the counts that the stats request returns. Likes are remembered locally whatever context
 * is passed.
 */
package com.belvaren.czzx.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.bean.EventResponse;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.newsdetail.model.ArticleRepository;
import com.belvaren.czzx.newsdetail.model.EventReporter;
import com.belvaren.czzx.newsdetail.model.PriseManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.cache.CacheManager;
import callback.ResultCallback;
import server.BackendServer;
import support.Backend;

/** Fetching an article, its file and its stats, the news and video events, and likes. */
@RunWith(RobolectricTestRunner.class)
public class ArticleModelTest {
    private BackendServer server;
    private ReaderApplication app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // Pins the secure ANDROID_ID, so any code reading the device ID gets the same value in
        // every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        // Seeds a cached login for user 1 before any model call runs.
        CacheManager.getInstance(app).put("login", "{\"uid\":1}");
    }

    /** Keeps the first answer. */
    static class Answer implements ResultCallback {
        /**
         * Atomic because replies may arrive on another thread than the test's. compareAndSet keeps
         * only the first answer, so a later success or failure cannot overwrite what the
         * assertions read.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        public void onStart() {
        }

        public void onSuccess(Object r) {
            result.compareAndSet(null, r);
        }

        public void onFailure(Object r) {
            // The "failed:" prefix lets a test tell a failure from a success whose payload is also
            // a string.
            result.compareAndSet(null, "failed:" + r);
        }

        Object await() {
            // Blocks until either callback has recorded something; a callback that never fires
            // leaves this waiting.
            Backend.await(() -> result.get() != null);
            return result.get();
        }
    }

    @Test
    public void articleComesFromTheBackendThenFromTheCache() {
        Answer first = new Answer();
        ArticleRepository.getInstance().fetchArticle(1, 102, first);
        assertTrue(String.valueOf(first.await()).contains("滨江公园完成改造"));
        // The server's state is shared with its request threads, so the edit is made under its
        // lock.
        synchronized (server.state()) {
            server.state().article(102).title = "改名后";
        }
        Answer second = new Answer();
        // second.result is read without await, so loadArticle must answer from the cache before it
        // returns. Equality with the first reply also shows the renamed title never reached it.
        ArticleRepository.getInstance().loadArticle(1, 102, second);
        assertEquals(first.result.get(), second.result.get());
    }

    @Test
    public void articleFileIsSavedAndItsPathHandedOver() {
        Answer file = new Answer();
        ArticleRepository.getInstance().loadArticleJson(server.baseUrl() + "article/101.js", 1, 101, "v1", file);
        // The success value is a file path, which is why it is cast to String and read from disk.
        String text = FileUtils.readText(new File((String) file.await()));
        assertTrue(text, text.startsWith("var gArticleJson = "));
        Answer fallback = new Answer();
        // The URL does not exist, yet the call still succeeds with a path built from the two ids:
        // user 1, article 102 gives ".../1/102_article.js".
        ArticleRepository.getInstance().loadArticleJson(server.baseUrl() + "article/none.js", 1, 102, "v1", fallback);
        assertTrue(String.valueOf(fallback.await()).endsWith("/1/102_article.js"));
        Answer missing = new Answer();
        // Unlike loadArticleJson, downloadArticleFile reports the missing file through onFailure.
        ArticleRepository.getInstance().downloadArticleFile(server.baseUrl() + "article/none.js", 1, 103, "v1", missing);
        assertEquals("failed:", missing.await());
    }

    @Test
    public void statsAndEventsCountForTheArticle() throws Exception {
        // Forces the analytics SDK on, so the like below is also queued as an analytics event.
        app.configBean.OverallSetting.MaidianSDK.isOpenForce = true;
        Answer like = new Answer();
        EventReporter.getInstance().reportNewsEvent("103", "0", "2", "1", like);
        EventResponse liked = (EventResponse) like.await();
        assertEquals(1, liked.likeCount);
        assertTrue(liked.isLike);
        // The like must be the last queued analytics event, so it is read from the end of the
        // queue.
        List<JSONObject> events = SensorsDataAPI.sharedInstance().getQueuedEvents();
        assertEquals("news_like_click", events.get(events.size() - 1).getString("event"));

        Answer video = new Answer();
        EventReporter.getInstance().reportVideoEvent("103", "1", "1", "1", "35", "120", video);
        assertEquals(1, ((EventResponse) video.await()).readCount);

        Answer stat = new Answer();
        ArticleRepository.getInstance().requestArticleStat("1", "103", stat);
        JSONObject counts = new JSONObject((String) stat.await());
        assertEquals(1, counts.getInt("likeCount"));
        assertEquals(1, counts.getInt("readCount"));
    }

    @Test
    public void likesAreKept() {
        assertTrue(PriseManager.getInstance().savePrise(app, "101"));
        assertTrue(PriseManager.getInstance().isPrised("101"));
        assertFalse(PriseManager.getInstance().isPrised("999"));
        // A null context still saves and is later found, so isPrised does not depend on the
        // context given to savePrise.
        assertTrue(PriseManager.getInstance().savePrise(null, "104"));
        assertTrue(PriseManager.getInstance().isPrised("104"));
    }
}

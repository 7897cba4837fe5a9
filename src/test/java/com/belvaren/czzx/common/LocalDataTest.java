/*
 * Covers local device data: the IP-based location lookup, which waits for the privacy policy, the
 * device id and its short numeric form, the cache folders with their size limit, and the article
 * downloader's result codes. Each test uses a fresh backend and sets a fixed ANDROID_ID so code
 * that reads it gets a value under Robolectric.
 */
package com.belvaren.czzx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.welcome.beans.IPLBSAddressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import support.Backend;

/** The IP location, the device id, the cache folders and the article downloads. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private BackendServer server;
    private ReaderApplication app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
    }

    @Test
    public void ipLocationIsLookedUpOnceThePrivacyPolicyIsAccepted() {
        AtomicReference<IPLBSAddressBean> located = new AtomicReference<>();
        // With the policy not accepted, requestLocation must make no request, so the bean is
        // checked straight away without waiting.
        app.isAgreePrivacy = false;
        IpLocationManager.getInstance().setCallback(located::set);
        IpLocationManager.getInstance().requestLocation();
        assertNull(ReaderApplication.iplbsAddressBean);

        app.isAgreePrivacy = true;
        // The callback is set again before the second request, now with the policy accepted.
        IpLocationManager.getInstance().setCallback(located::set);
        IpLocationManager.getInstance().requestLocation();
        // The lookup answers asynchronously from the local backend; the test waits for the
        // callback.
        Backend.await(() -> located.get() != null);
        assertEquals("滁州市", located.get().getCity());
        assertEquals("琅琊区", app.district);
        // The app keeps the district and IP from the answer; the IP is the loopback address
        // because the backend runs locally.
        assertEquals("127.0.0.1", app.ip);
    }

    @Test
    public void deviceIdIsStableAndKept() throws Exception {
        // deviceId is a static cache; it is cleared through reflection so getDeviceId has to work
        // out the id again instead of returning one kept from an earlier test.
        java.lang.reflect.Field first = DeviceIdHelper.class.getDeclaredField("deviceId");
        first.setAccessible(true);
        first.set(null, null);
        String id = new DeviceIdHelper(app).getDeviceId();
        // The id is 32 lowercase hex characters.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // The same id is persisted in the device_id.xml preferences under the key device_id.
        assertEquals(id, app.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
        // The short id is a non-negative number of one to eight digits.
        assertTrue(String.valueOf(DeviceIdHelper.getShortNumericId()).matches("\\d{1,8}"));
    }

    @Test
    public void cacheFoldersAreMarkedAndAnOversizedCacheIsCleared() throws Exception {
        // The first call creates the folders and marks the media folder with a .nomedia file.
        MediaCacheDirs.createCacheDirectories();
        assertTrue(new File(app.getExternalCacheDir(), "zscz/.nomedia").isFile());
        File big = new File(app.getCacheDir(), "big.bin");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 51 × 1024 × 1024 = 53,477,376 bytes; setLength only extends the file, so no data has
            // to be written to go past the size limit.
            f.setLength(51L * 1024 * 1024);
        }
        // A second call sees the oversized cache and empties it, so the cleanup runs on every call
        // and not only when the folders are first made.
        MediaCacheDirs.createCacheDirectories();
        assertTrue(!big.exists());
    }

    @Test
    public void articlesDownloadOnceThenComeFromTheCacheAndNonJsonIsRefused() {
        ArticleFileDownloader downloader = new ArticleFileDownloader();
        String url = server.baseUrl() + "api/getArticle?sid=zscz&aid=101";
        // 0 means the article was fetched and written to the file named by folder, key and index.
        assertEquals(0, downloader.downloadArticle(app, url, "articles", "getArticles_columnId_1", 0, null, null, true));
        assertTrue(FileUtils.readText(FileUtils.getFile(app, "articles", "getArticles_columnId_1", 0)).contains("城区新增三条公交线路"));
        // The same key a second time gives 1, served from the saved file without a new download.
        assertEquals(1, downloader.downloadArticle(app, url, "articles", "getArticles_columnId_1", 0, null, null, true));
        // An answer that is not JSON gives -1 and is not saved.
        assertEquals(-1, downloader.downloadArticle(app, server.baseUrl() + "api/getOSSArticle?aid=101", "articles", "article_101", 0, null, null, true));
    }
}

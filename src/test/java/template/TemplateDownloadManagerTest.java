/*
 * Checks the article template's life cycle against the backend. A zip is stored in the server's
 * State files, and the cached config's templateUrl points at it. startDownloadIfNeeded downloads
 * and unpacks the zip, records its name under "cache_Template_Name_" and sets downloadedTemplate.
 * The test then checks unzipArticle, a reinstall after the files are deleted, and that a truncated
 * zip leaves the recorded name as it was.
 */
package template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.cache.CacheManager;
import server.BackendServer;
import server.State;
import support.Backend;
import template.download.TemplateDownloadManager;

/** The article template: downloaded from the config's templateUrl and installed once. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadManagerTest {
    @Test
    public void templateIsDownloadedUnpackedAndThenCurrent() throws Exception {
        BackendServer server = Backend.start();
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the archive's end records. Closing a
        // ByteArrayOutputStream has no effect, so its bytes can still be read and the stream reset
        // later.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("news_detail.html"));
            out.write("<html>{{content}}</html>".getBytes(StandardCharsets.UTF_8));
        }
        State.StoredFile file = new State.StoredFile();
        file.type = "application/zip";
        file.base64 = Base64.getEncoder().encodeToString(zip.toByteArray());
        // Holds the State lock while writing, because server threads read the files map.
        synchronized (server.state()) {
            server.state().files.put("tpl_v3.zip", file);
        }
        // baseUrl ends with "/", so "files/tpl_v3.zip" is appended to it directly.
        CacheManager.getInstance(app).put("cache_config", "{\"templateUrl\":\"" + server.baseUrl() + "files/tpl_v3.zip\"}");

        TemplateDownloadManager.startDownloadIfNeeded();
        // The name is cached once the install has finished, so after this wait the flag and the
        // unpacked file can be checked at once.
        Backend.await(() -> "tpl_v3.zip".equals(CacheManager.getInstance(app).getString("cache_Template_Name_")));
        assertTrue(app.downloadedTemplate);
        assertTrue(new File(TemplateDownloadManager.getTemplateDir(), "news_detail.html").isFile());

        File article = new File(app.getCacheDir(), "a.js");
        java.nio.file.Files.write(article.toPath(), "var a=1".getBytes(StandardCharsets.UTF_8));
        // Here unzipArticle is given a plain script file, and for id 42 it must place it in the
        // template directory as article_42.js.
        assertTrue(TemplateDownloadManager.unzipArticle(article.getPath(), 42));
        assertTrue(new File(TemplateDownloadManager.getTemplateDir(), "article_42.js").isFile());

        // Its files gone (the name still current), a later start installs them again.
        File detail = new File(TemplateDownloadManager.getTemplateDir(), "news_detail.html");
        assertTrue(detail.delete());
        // With the flag cleared and the name still current, startDownloadIfNeeded is expected to
        // notice the missing file and install it again.
        app.downloadedTemplate = false;
        TemplateDownloadManager.startDownloadIfNeeded();
        Backend.await(() -> "<html>{{content}}</html>".equals(FileUtils.readText(detail)));

        // A broken download (cut short) is not taken as the current template.
        byte[] bytes = new byte[4096];
        // The fixed seed gives the same bytes on every run. Random data barely compresses, so the
        // entry stays about 4096 bytes, and cutting the archive at 2000 bytes ends it inside the
        // entry, before its end records.
        new java.util.Random(1).nextBytes(bytes);
        zip.reset();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("news_detail.html"));
            out.write(bytes);
        }
        State.StoredFile cut = new State.StoredFile();
        cut.type = "application/zip";
        cut.base64 = Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(zip.toByteArray(), 2000));
        synchronized (server.state()) {
            server.state().files.put("tpl_v4.zip", cut);
        }
        CacheManager.getInstance(app).put("cache_config", "{\"templateUrl\":\"" + server.baseUrl() + "files/tpl_v4.zip\"}");
        app.downloadedTemplate = false;
        TemplateDownloadManager.startDownloadIfNeeded();
        // The old template's files disappear once the new download begins, which is what this
        // waits for.
        Backend.await(() -> !detail.exists());
        // The 300 ms pause lets the failed install finish, and the recorded name must still be
        // tpl_v3.zip afterwards.
        Thread.sleep(300);
        assertEquals("tpl_v3.zip", CacheManager.getInstance(app).getString("cache_Template_Name_"));
    }
}

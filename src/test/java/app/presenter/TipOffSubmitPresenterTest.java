/*
 * Checks that TipOffSubmitPresenter submits a tip-off with its attachments to the local backend,
 * edits it, and reports failures. Each outcome arrives as a SubmitResultEvent on the default
 * EventBus, and this test instance is subscribed to that bus. Each step calls uploadAttachments,
 * waits with Backend.await until result is set, then reads the stored TipOff from server state
 * while holding its lock. result must be set back to null before the next call, or the wait would
 * end at once on the previous event.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.home.model.BaoliaoPostBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.cache.CacheManager;
import net.jalvovia.HttpClientProvider;
import server.BackendServer;
import server.Req;
import server.LocalServiceRoutes.TipOff;
import support.Backend;

/** TipOffSubmitPresenter, which tells its outcome on the event bus. */
@RunWith(RobolectricTestRunner.class)
public class TipOffSubmitPresenterTest {
    private BackendServer server;
    /**
     * Holds the last SubmitResultEvent delivered to onSubmitResult. It stays null until the
     * presenter answers after a reset.
     */
    private CommonEvents.SubmitResultEvent result;

    @Subscribe
    public void onSubmitResult(CommonEvents.SubmitResultEvent event) {
        result = event;
    }

    @Before
    public void setUp() {
        server = Backend.start();
        // Caches a login under the key "login" with uid 1 before any presenter is created.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login", "{\"uid\":1}");
        // The default bus is shared by every test, so registration happens here and is undone in
        // tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, an old test instance would stay subscribed and keep receiving later tests'
        // results.
        EventBus.getDefault().unregister(this);
    }

    private TipOff stored(String content) {
        // Server state is changed on the server's thread, so it is read only while holding its
        // lock.
        synchronized (server.state()) {
            // Returns the first tip-off whose content equals the given text, or null when none
            // does.
            return server.state().tipOffs.stream().filter(t -> content.equals(t.content)).findFirst().orElse(null);
        }
    }

    @Test
    public void aVideoWithItsCoverIsSubmittedThenEdited() throws Exception {
        TipOffSubmitPresenter presenter = new TipOffSubmitPresenter();
        BaoliaoPostBean post = new BaoliaoPostBean();
        post.content = "广场上有演出";
        // One video and one image are uploaded together. The assertion below shows the video ends
        // up under "videos" in the stored attachment JSON.
        presenter.uploadAttachments(post, new ArrayList<>(Arrays.asList(
                TipOffPresenterTest.file("show.mp4").getPath(), TipOffPresenterTest.file("show.jpg").getPath())), "");
        Backend.await(() -> result != null);
        assertTrue(result.success);
        TipOff t = stored("广场上有演出");
        assertTrue(t.attachment.getAsJsonArray("videos").get(0).getAsString().endsWith("show.mp4"));

        result = null;
        // isModify with a tipOffId turns the next call into an edit of that stored tip-off. A null
        // attachment list sends only the new content.
        presenter.isModify = true;
        presenter.tipOffId = String.valueOf(t.id);
        BaoliaoPostBean edit = new BaoliaoPostBean();
        edit.content = "演出改到晚上";
        presenter.uploadAttachments(edit, null, "");
        Backend.await(() -> result != null);
        assertTrue(result.success);
        // t is the object held in server state, so the edit shows up in it directly.
        assertEquals("演出改到晚上", t.content);

        result = null;
        // No tip-off has this id, so the edit fails. A sticky UploadResultEvent with success false
        // is also left on the bus.
        presenter.tipOffId = "99999";
        presenter.uploadAttachments(edit, null, "");
        Backend.await(() -> result != null);
        assertFalse(result.success);
        assertFalse(EventBus.getDefault().getStickyEvent(CommonEvents.UploadResultEvent.class).success);
    }

    private long count(String content) {
        synchronized (server.state()) {
            return server.state().tipOffs.stream().filter(t -> content.equals(t.content)).count();
        }
    }

    @Test
    public void picturesAloneOrWithAVideoAreSubmittedOnce() throws Exception {
        TipOffSubmitPresenter presenter = new TipOffSubmitPresenter();
        BaoliaoPostBean photos = new BaoliaoPostBean();
        photos.content = "路口两张照片";
        presenter.uploadAttachments(photos, new ArrayList<>(Arrays.asList(
                TipOffPresenterTest.file("a.jpg").getPath(), TipOffPresenterTest.file("b.jpg").getPath())), "");
        Backend.await(() -> result != null);
        assertTrue(result.success);
        // Pictures sent without a video are stored under "videoPics", one entry per file: two
        // here.
        assertEquals(2, stored("路口两张照片").attachment.getAsJsonArray("videoPics").size());

        result = null;
        BaoliaoPostBean mixed = new BaoliaoPostBean();
        mixed.content = "照片和视频各有";
        presenter.uploadAttachments(mixed, new ArrayList<>(Arrays.asList(TipOffPresenterTest.file("c.mp4").getPath(),
                TipOffPresenterTest.file("c.jpg").getPath(), TipOffPresenterTest.file("d.jpg").getPath())), "");
        // The shared HTTP client's running calls must drop to zero as well. The main looper is
        // then drained so any follow-up work it posts can run, and the calls are awaited again. A
        // duplicate upload would therefore reach the server before the count, which must be 1.
        Backend.await(() -> result != null && HttpClientProvider.getSharedClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.await(() -> HttpClientProvider.getSharedClient().dispatcher().runningCallsCount() == 0);
        assertEquals(1, count("照片和视频各有"));
    }

    @Test
    public void anErrorStatusIsAFailure() {
        // A second server whose /api/tipOffDy route always answers not found.
        BackendServer failing = BackendServer.start();
        failing.route("/api/tipOffDy", r -> Req.Reply.notFound());
        // Points the app's base_url setting at the failing server. commit writes synchronously, so
        // the presenter sees the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("base_url", failing.baseUrl()).commit();
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("app_token", "token", 600);
        BaoliaoPostBean post = new BaoliaoPostBean();
        post.content = "无人接收的爆料";
        new TipOffSubmitPresenter().uploadAttachments(post, null, "");
        Backend.await(() -> result != null);
        failing.stop();
        assertFalse(result.success);
    }
}

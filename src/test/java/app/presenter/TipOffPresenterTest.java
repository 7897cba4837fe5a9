/*
 * Fills and submits the tip-off form of BaoLiaoActivity against the local backend, with user 1's
 * login cached and the form opened fresh before each test. Media is added by answering the picker
 * that the add-media button starts. Each check then finds the stored TipOff on the server by its
 * content, under the state's lock. Cases cover the header settings, photo and video uploads with a
 * generated cover, one submission for mixed media, editing only one's own tip-off, an empty form
 * and failures shown as toasts.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.baoliao.ui.BaoLiaoActivity;
import com.belvaren.czzx.baoliao.ui.MyTipOffsActivity;
import com.belvaren.czzx.home.model.BaoliaoPostBean;
import com.belvaren.czzx.home.ui.HomeBaoliaoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.cache.CacheManager;
import net.jalvovia.HttpClientProvider;
import server.BackendServer;
import server.Req;
import server.LocalServiceRoutes.TipOff;
import support.Backend;

/** The tip-off form (BaoLiaoActivity, HomeBaoliaoFragment, TipOffPresenter) against the backend. */
@RunWith(RobolectricTestRunner.class)
public class TipOffPresenterTest {
    private BackendServer server;
    private BaoLiaoActivity form;

    @Before
    public void setUp() {
        server = Backend.start();
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login", "{\"uid\":1}");
        // The form is built fresh for each test, so typed fields and picked media never carry over
        // between tests.
        form = Robolectric.buildActivity(BaoLiaoActivity.class, new Intent().putExtra("isHomeLeft", true)).setup().get();
    }

    /**
     * Writes a small file into the cache folder, its UTF-8 content built from the name, e.g.
     * "bytes of photo.jpg".
     */
    static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Each call adds one media item: it clicks add-media and returns the file URI and MIME type to
     * the activity that was started for a result.
     */
    private void pick(File f, String type) {
        form.findViewById(R.id.baoliao_add_media).performClick();
        ShadowActivity shadow = shadowOf(form);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(f), type));
    }

    private void type(int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private String status() {
        return ((TextView) form.findViewById(R.id.baoliao_status)).getText().toString();
    }

    /**
     * Returns null when no stored tip-off has that content.
     */
    private TipOff stored(String content) {
        synchronized (server.state()) {
            return server.state().tipOffs.stream().filter(t -> content.equals(t.content)).findFirst().orElse(null);
        }
    }

    @Test
    public void headerMessageSetsTheForm() {
        TextView roll = form.findViewById(R.id.baoliao_roll_msg);
        Backend.await(() -> roll.getText().length() > 0);
        // The roll message equals the rollMsg setting; the location field shows and the reporter
        // field stays hidden.
        assertEquals(server.state().tipOffSettings.get("rollMsg").getAsString(), roll.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.baoliao_location).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.baoliao_reporter).getVisibility());
    }

    @Test
    public void photosUploadAndTheTipOffListsUnderTheUser() throws Exception {
        type(R.id.baoliao_topic, "积水");
        type(R.id.baoliao_content, "人民路积水严重");
        type(R.id.baoliao_phone, "13900000001");
        pick(file("photo.jpg"), "image/jpeg");
        form.findViewById(R.id.baoliao_submit).performClick();
        Backend.await(() -> "提交成功".equals(status()));

        TipOff t = stored("人民路积水严重");
        assertEquals("1", t.userID);
        assertEquals("13900000001", t.phone);
        // For the first picture URL, the text after "/files/" (7 characters) must name an upload
        // the server holds.
        String url = t.attachment.getAsJsonArray("pics").get(0).getAsString();
        assertTrue(server.state().files.containsKey(url.substring(url.indexOf("/files/") + 7)));

        MyTipOffsActivity mine = Robolectric.buildActivity(MyTipOffsActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.list_view);
        Backend.await(() -> list.getCount() > 0);
        assertTrue(list.getItemAtPosition(0).toString().startsWith("积水"));
    }

    @Test
    public void aVideoGoesUpWithItsFirstFrameAsCover() throws Exception {
        type(R.id.baoliao_content, "桥下有人钓鱼");
        File clip = file("clip.mp4");
        // Registers a frame at time 0 for the clip's path, so a retriever asking for the first
        // frame gets an 8x8 bitmap to save as the cover.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        pick(clip, "video/mp4");
        form.findViewById(R.id.baoliao_submit).performClick();
        Backend.await(() -> "提交成功".equals(status()));
        TipOff t = stored("桥下有人钓鱼");
        assertTrue(t.attachment.getAsJsonArray("videos").get(0).getAsString().endsWith("clip.mp4"));
        String cover = t.attachment.getAsJsonArray("videoPics").get(0).getAsString();
        // The cover must be a .jpg upload that the server kept; the cover URL doubles as the
        // failure message.
        assertTrue(cover, cover.endsWith(".jpg") && server.state().files.containsKey(cover.substring(cover.indexOf("/files/") + 7)));
    }

    @Test
    public void photosWithAVideoAreSubmittedOnce() throws Exception {
        type(R.id.baoliao_content, "河边的照片和视频");
        pick(file("river1.jpg"), "image/jpeg");
        pick(file("river2.jpg"), "image/jpeg");
        pick(file("river.mp4"), "video/mp4");
        form.findViewById(R.id.baoliao_submit).performClick();
        // Waits for the success text with no calls in flight, idles the main looper to run any
        // posted work, then waits again, so a late second submit would also have reached the
        // server.
        Backend.await(() -> "提交成功".equals(status()) && HttpClientProvider.getSharedClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.await(() -> HttpClientProvider.getSharedClient().dispatcher().runningCallsCount() == 0);
        synchronized (server.state()) {
            // Three media items must still give exactly one tip-off with this content.
            assertEquals(1, server.state().tipOffs.stream().filter(t -> "河边的照片和视频".equals(t.content)).count());
        }
    }

    @Test
    public void theUserEditsOwnTipOffsOnly() {
        TipOff mine = new TipOff();
        mine.id = 900;
        mine.userID = "1";
        TipOff others = new TipOff();
        others.id = 901;
        others.userID = "2";
        synchronized (server.state()) {
            server.state().tipOffs.add(mine);
            server.state().tipOffs.add(others);
        }
        HomeBaoliaoFragment fragment = (HomeBaoliaoFragment) form.getSupportFragmentManager().findFragmentById(R.id.baoliao_container);
        TipOffPresenter presenter = new TipOffPresenter(fragment);
        // Edit mode on tip-off 900 with classify 3; uploadMedia is called directly with
        // already-uploaded URLs, the video first and then its cover.
        presenter.isModify = true;
        presenter.tipOffId = "900";
        presenter.classifyId = 3;
        BaoliaoPostBean bean = new BaoliaoPostBean();
        bean.content = "改过的内容";
        ArrayList<String> uploaded = new ArrayList<>(Arrays.asList(server.baseUrl() + "files/a.mp4", server.baseUrl() + "files/a.jpg"));
        presenter.uploadMedia(bean, uploaded, "video");
        Backend.await(() -> "提交成功".equals(status()));
        assertEquals("改过的内容", mine.content);
        assertEquals(3, mine.classifyID);
        // For a video, the second URL becomes the cover under videoPics.
        assertEquals(uploaded.get(1), mine.attachment.getAsJsonArray("videoPics").get(0).getAsString());

        // Tip-off 901 belongs to user 2, so the edit is refused with a status and its content
        // stays null.
        presenter.tipOffId = "901";
        presenter.uploadMedia(bean, uploaded, "video");
        Backend.await(() -> "只能修改自己的爆料".equals(status()));
        assertEquals(null, others.content);
    }

    @Test
    public void anEmptyFormIsRefused() {
        // With nothing filled in, the submit shows the prompt and stores nothing.
        int before = server.state().tipOffs.size();
        form.findViewById(R.id.baoliao_submit).performClick();
        Backend.await(() -> "请填写爆料内容".equals(status()));
        assertEquals(before, server.state().tipOffs.size());
    }

    @Test
    public void failuresReachTheForm() {
        TextView roll = form.findViewById(R.id.baoliao_roll_msg);
        // Waits for the header load, so that request is done before the base URL changes below.
        Backend.await(() -> roll.getText().length() > 0);
        CacheManager cache = CacheManager.getInstance(form);
        // The token is kept so it can be put back later with an expiry of 600.
        String token = cache.getString("app_token");
        cache.remove("app_token");
        BackendServer gone = BackendServer.start();
        gone.stop();
        // With no token and an unreachable server, the token fetch fails and the toast reports the
        // upload failure.
        form.getSharedPreferences("settings", 0).edit().putString("base_url", gone.baseUrl()).commit();
        type(R.id.baoliao_content, "断网时的爆料");
        form.findViewById(R.id.baoliao_submit).performClick();
        Backend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // With the token restored the request goes out but still meets the stopped server; the
        // status must be filled and must not contain the token.
        cache.put("app_token", token, 600);
        form.findViewById(R.id.baoliao_submit).performClick();
        Backend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(status().isEmpty() || status().contains(token));

        ShadowToast.reset();
        BackendServer failing = BackendServer.start();
        // A live server whose tip-off route answers not found shows that an HTTP error status also
        // ends in the failure toast.
        failing.route("/api/tipOffDy", r -> Req.Reply.notFound());
        form.getSharedPreferences("settings", 0).edit().putString("base_url", failing.baseUrl()).commit();
        form.findViewById(R.id.baoliao_submit).performClick();
        Backend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        failing.stop();
    }
}

/*
 * Drives the two article publishing screens through Robolectric against the local backend. It
 * checks what reaches the server's contributions, how drafts are kept locally and restored, how
 * failed submits and uploads are handled, and how the user's contribution counts change. setUp
 * resets click timing, logs in, clears the saved draft and sticky events, and registers a Listener
 * whose events land in heard in arrival order. tearDown drains the main looper before
 * unregistering and destroys every activity opened through open. The helpers script the common
 * flows: writeBody runs the body editor, publish opens the floating menu and confirms, and
 * pickTitleImage walks album pick and crop.
 */
package creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.creation.beans.CreationStatBean;
import com.belvaren.czzx.creation.views.PublishCreationActivityOld;
import com.belvaren.czzx.creation.views.PublishCreationPage2Activity;
import com.belvaren.czzx.socialHub.ArticalPublishContentActivity2;
import com.belvaren.czzx.topicPlus.ui.TopicListActivity;
import com.belvaren.czzx.util.CropperActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.cache.CacheManager;
import callback.ResultCallback;
import creation.contribute.ContributePresenter;
import server.BackendServer;
import server.CreationRoutes.Contribution;
import support.Backend;
import support.Login;
import support.Picker;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    private BackendServer server;
    /**
     * Every controller opened through open, so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Events in the order they arrived; tests read index 0 as the first event a screen posted.
     */
    private final List<Object> heard = new ArrayList<>();

    /** Hears the events that the publish screens post. */
    public class Listener {
        @Subscribe
        public void on(CommonEvents.CloseEvent e) {
            heard.add(e);
        }

        @Subscribe
        public void on(CommonEvents.PublishEvent e) {
            heard.add(e);
        }
    }

    private final Listener listener = new Listener();

    /** Records what a presenter answers. */
    static class Answer<T> implements ResultCallback<T> {
        T value;
        Boolean ok;

        public void onStart() {
        }

        public void onSuccess(T result) {
            value = result;
            ok = true;
        }

        public void onFailure(T result) {
            ok = false;
        }
    }

    @Before
    public void setUp() {
        server = Backend.start();
        // Resets the static last-click time, so a click recorded in an earlier test cannot affect
        // this test's first tap.
        org.robolectric.util.ReflectionHelpers.setStaticField(click.ClickGuard.class, "lastClick", 0L);
        Login.asUser1();
        // Without this, a draft saved by an earlier test would refill the next screen opened.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("save_creation_data");
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        // Runs queued main-looper work before unregistering, so tasks posted by the last taps run
        // while the listener and activities still exist.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(listener);
        opened.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Taps a view; Butterknife takes the next tap only once the main looper ran. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Contribution last(BackendServer server) {
        // The server's state is changed on its request threads, so it is read under its lock; an
        // empty list throws here.
        synchronized (server.state()) {
            return server.state().contributions.get(server.state().contributions.size() - 1);
        }
    }

    private static Contribution contribution(BackendServer server, int aid) {
        synchronized (server.state()) {
            // Returns null when no contribution has that aid.
            return server.state().contributions.stream().filter(c -> c.aid == aid).findFirst().orElse(null);
        }
    }

    /** Writes the body on the body editor that the screen opens. */
    private void writeBody(Activity screen, String body) {
        tap(screen.findViewById(R.id.article_content_hint));
        // Takes the intent that the tap started, so the editor opens exactly as the screen asked.
        Intent editing = shadowOf(screen).getNextStartedActivity();
        ArticalPublishContentActivity2 editor = open(ArticalPublishContentActivity2.class, editing);
        ((EditText) editor.findViewById(R.id.article_content_edit)).setText(body);
        editor.findViewById(R.id.article_content_done).performClick();
    }

    /** Opens the floating menu and taps one of its buttons, then confirms the dialog that follows. */
    private static void publish(Activity screen, int button) {
        ViewGroup menu = screen.findViewById(R.id.fa_artical_operation);
        // The last child of the floating menu opens it; the button is then tapped and the looper
        // idled so the confirm dialog exists.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        tap(screen.findViewById(button));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_artical_publish_ok).performClick();
    }

    private static ListView list(View view) {
        // Depth-first search that returns the first ListView found, or null if the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a picture for the single title image from the album and crops it. */
    private void pickTitleImage(Activity screen, String name) {
        // Picker.allow comes before the tap, ahead of the album pick that follows.
        Picker.allow();
        tap(screen.findViewById(R.id.single_image_layout));
        Dialog options = ShadowDialog.getLatestDialog();
        list(options.getWindow().getDecorView()).performItemClick(null, 0, 0); // 本地选择
        Picker.pick(screen, name);
        // The crop is started for a result, so it is opened from that intent and its result handed
        // back with receiveResult as if it had finished.
        Intent cropping = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropperActivity cropper = open(CropperActivity.class, cropping);
        cropper.findViewById(R.id.cropper_ok).performClick();
        shadowOf(screen).receiveResult(cropping, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void anArticleWithItsTitleImageLabelAndTopicIsSubmittedAndAnswersFromItsInfo() {
        PublishCreationPage2Activity screen = open(PublishCreationPage2Activity.class, new Intent());
        writeBody(screen, "<p>步道全长三公里。</p>");
        GridView labels = screen.findViewById(R.id.label_gridview);
        // Both the default topic and the label grid load asynchronously; the test waits for both
        // before using them.
        Backend.await(() -> "公交线路怎么改".equals(text(screen, R.id.topic_tv)) && labels.getAdapter() != null);
        assertEquals(4, labels.getAdapter().getCount());
        ((CheckBox) labels.getAdapter().getView(0, null, labels)).performClick(); // 时政

        tap(screen.findViewById(R.id.topic_layout));
        Intent choosing = shadowOf(screen).getNextStartedActivityForResult().intent;
        TopicListActivity topics = open(TopicListActivity.class, choosing);
        ListView topicList = topics.findViewById(R.id.list_view);
        Backend.await(() -> topicList.getAdapter().getCount() > 3);
        // Picks the second topic row, position 1.
        topicList.performItemClick(null, 1, 1);
        shadowOf(screen).receiveResult(choosing, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("滨江公园新面貌", text(screen, R.id.topic_tv));

        pickTitleImage(screen, "river.jpg");
        ((EditText) screen.findViewById(R.id.edt_article_title)).setText("江边新步道");
        publish(screen, R.id.button_publish);
        // The screen finishing is the sign that the submit went through.
        Backend.await(screen::isFinishing);

        Contribution sent = last(server);
        assertEquals("江边新步道", sent.title);
        // Publishing sends isDarft 0; the topic chosen above arrives as linkID 2 and the ticked
        // label as id 1.
        assertEquals(0, sent.isDarft);
        assertEquals(2, sent.linkID);
        assertEquals(List.of(1), sent.labels);
        // pic1 must point at a file held by the server: the text after "/files/" (7 characters) is
        // the key, so the image was uploaded before the submit.
        assertTrue(sent.pic1, server.state().files.containsKey(sent.pic1.substring(sent.pic1.indexOf("/files/") + 7)));
        // The first event a successful publish posts is a CloseEvent.
        assertTrue(heard.get(0) instanceof CommonEvents.CloseEvent);

        Answer<AudioArticleBean> info = new Answer<>();
        // Reads the article back by its aid to check that body, topic, label and picture all
        // reached the server.
        new ContributePresenter(screen).fetchArticleInfo("1", sent.aid + "", info);
        Backend.await(() -> info.ok != null);
        assertEquals("<p>步道全长三公里。</p>", info.value.getContent());
        assertEquals("滨江公园新面貌", info.value.getTopicName());
        assertEquals("时政", info.value.getLabels().get(0).labelName);
        assertEquals(sent.pic1, info.value.getPic1());
    }

    @Test
    public void theBodyEditorFillsTheScreenAndAnEmptyBodyOrTitleIsRefused() {
        int before = server.state().contributions.size();
        PublishCreationPage2Activity screen = open(PublishCreationPage2Activity.class, new Intent());
        // The body is checked before the title, so an empty screen is refused for its body first.
        publish(screen, R.id.button_publish);
        assertEquals("请输入正文内容", ShadowToast.getTextOfLatestToast());

        writeBody(screen, "<p>正文</p>");
        // Once a body exists, the editor view is shown in place of the hint.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editor).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.article_content_hint).getVisibility());
        publish(screen, R.id.button_publish);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Neither refusal sent anything to the server.
        assertEquals(before, server.state().contributions.size());
    }

    @Test
    public void anEditedArticleIsSavedToTheServersDraftsWithItsServerPicture() {
        AudioArticleBean article = new AudioArticleBean();
        article.fileID = 1;
        article.title = "滨江夜景";
        // The picture is already a server URL, so no upload is needed.
        article.pic1 = server.baseUrl() + "files/hello.txt";
        PublishCreationActivityOld screen = open(PublishCreationActivityOld.class, new Intent().putExtra("changeData", article));
        // The topic and body of an existing article are loaded from the server by fileID; the bean
        // itself carries no content.
        Backend.await(() -> "滨江公园新面貌".equals(text(screen, R.id.topic_tv)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editor).getVisibility());

        ((EditText) screen.findViewById(R.id.edt_article_title)).setText("滨江夜景（修改）");
        // Saving sends isDarft 1 and keeps the server picture URL unchanged; the body comes from
        // the server's copy.
        publish(screen, R.id.button_save);
        Backend.await(screen::isFinishing);
        Contribution saved = contribution(server, 1);
        assertEquals("滨江夜景（修改）", saved.title);
        assertEquals(1, saved.isDarft);
        assertEquals(article.pic1, saved.pic1);
        assertEquals("<p>江边的灯光秀开始了。</p>", saved.content);
    }

    @Test
    public void aDraftKeptOnLeavingComesBackInEitherScreenAndGoesOncePublished() {
        PublishCreationPage2Activity page2 = open(PublishCreationPage2Activity.class, new Intent());
        ((EditText) page2.findViewById(R.id.edt_article_title)).setText("夜市攻略");
        writeBody(page2, "<p>小吃一条街</p>");
        ((Spinner) page2.findViewById(R.id.spinner_title_image)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving this screen finishes it with no dialog and keeps the draft locally.
        tap(page2.findViewById(R.id.left_back));
        assertTrue(page2.isFinishing());

        // The draft is shared between the two screens: the other screen restores title, body and
        // layout.
        PublishCreationActivityOld old = open(PublishCreationActivityOld.class, new Intent());
        assertEquals("夜市攻略", text(old, R.id.edt_article_title));
        assertEquals(View.VISIBLE, old.findViewById(R.id.editor).getVisibility());
        assertEquals(1, ((Spinner) old.findViewById(R.id.spinner_title_image)).getSelectedItemPosition());
        ((EditText) old.findViewById(R.id.edt_article_title)).setText("夜市攻略（二）");
        tap(old.findViewById(R.id.left_back));
        // Leaving this screen shows a dialog whose save button keeps the edited draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_save).performClick();

        PublishCreationPage2Activity restored = open(PublishCreationPage2Activity.class, new Intent());
        assertEquals("夜市攻略（二）", text(restored, R.id.edt_article_title));
        publish(restored, R.id.button_publish);
        Backend.await(restored::isFinishing);
        assertEquals("夜市攻略（二）", last(server).title);
        // Publishing removes the draft, so a fresh screen opens with an empty title.
        assertEquals("", text(open(PublishCreationPage2Activity.class, new Intent()), R.id.edt_article_title));
    }

    @Test
    public void aFailedSubmitOrPictureUploadKeepsTheArticleToPublishAgain() {
        int before = server.state().contributions.size();
        // Started and stopped at once to get an address where nothing listens.
        BackendServer gone = BackendServer.start();
        gone.stop();
        PublishCreationActivityOld old = open(PublishCreationActivityOld.class, new Intent());
        ((EditText) old.findViewById(R.id.edt_article_title)).setText("断网时的稿子");
        writeBody(old, "<p>稍后再发</p>");
        // Switched after the screen opened; commit() writes synchronously, so the publish below
        // uses the dead address.
        old.getSharedPreferences("settings", 0).edit().putString("base_url", gone.baseUrl()).commit();
        publish(old, R.id.button_publish);
        // The wait ends when the progress dialog closes; the screen stays open for another try.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(old.isFinishing());

        PublishCreationPage2Activity screen = open(PublishCreationPage2Activity.class, new Intent());
        ((EditText) screen.findViewById(R.id.edt_article_title)).setText("断网时的稿子");
        writeBody(screen, "<p>稍后再发</p>");
        publish(screen, R.id.button_publish);
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        pickTitleImage(screen, "night.jpg");
        publish(screen, R.id.button_publish);
        // With a title image, the upload fails first; a failure toast is shown and no submit is
        // made.
        Backend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the upload's progress
        assertEquals(before, server.state().contributions.size());

        // With the real server back, the same screen publishes, and the picture is uploaded this
        // time.
        screen.getSharedPreferences("settings", 0).edit().putString("base_url", server.baseUrl()).commit();
        publish(screen, R.id.button_publish);
        Backend.await(screen::isFinishing);
        assertEquals("断网时的稿子", last(server).title);
        assertTrue(last(server).pic1.contains("/files/"));
    }

    @Test
    public void aVideoArticlesCoverAndVideoGoUpBeforeItIsSubmitted() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "race.mp4");
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "race.jpg");
        for (File f : new File[]{video, cover}) {
            // Small non-empty files give the uploads something to send.
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("media " + f.getName()).getBytes());
            }
        }
        AudioArticleBean article = new AudioArticleBean();
        article.fileID = 3;
        article.title = "龙舟赛现场";
        article.content = "<p>十支队伍同场竞渡。</p>";
        article.articleType = 2;
        article.titleImageType = 2; // no three-image layout for a video: the last one (big) is shown
        article.videoUrlLocalPath = video.getPath();
        article.videoImgUrlLocalPath = cover.getPath();
        PublishCreationPage2Activity screen = open(PublishCreationPage2Activity.class, new Intent().putExtra("changeData", article));
        // Layout 2 shows as spinner position 1 for a video.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinner_title_image)).getSelectedItemPosition());
        // Waits for the topic that the server holds for fileID 3.
        Backend.await(() -> "社区办事体验".equals(text(screen, R.id.topic_tv)));

        publish(screen, R.id.button_publish);
        Backend.await(screen::isFinishing);
        Contribution sent = contribution(server, 3);
        assertEquals(0, sent.isDarft);
        // The big-picture layout is sent as bigPic 1.
        assertEquals(1, sent.bigPic);
        String url = sent.attachments.get(0).getAsJsonObject().get("url").getAsString();
        String thumb = sent.attachments.get(0).getAsJsonObject().get("thumbTail").getAsString();
        // The video must be uploaded to the server before submitting: its URL names a file the
        // server holds.
        assertTrue(url, url.endsWith("race.mp4") && server.state().files.containsKey(url.substring(url.indexOf("/files/") + 7)));
        assertTrue(thumb, thumb.endsWith("race.jpg"));
    }

    @Test
    public void aFailedVideoUploadLetsTheArticleBePublishedAgain() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rain.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("media rain.mp4".getBytes());
        }
        AudioArticleBean article = new AudioArticleBean();
        article.fileID = 3;
        article.title = "雨中竞渡";
        article.content = "<p>雨中照常开赛。</p>";
        article.articleType = 2;
        // The cover is already a server URL, so only the local video needs uploading.
        article.videoImgUrl = server.baseUrl() + "files/hello.txt";
        article.videoUrlLocalPath = video.getPath();
        PublishCreationPage2Activity screen = open(PublishCreationPage2Activity.class, new Intent().putExtra("changeData", article));
        Backend.await(() -> "社区办事体验".equals(text(screen, R.id.topic_tv)));
        BackendServer gone = BackendServer.start();
        gone.stop();
        // Points at the dead server only after the screen has loaded its topic from the live one.
        screen.getSharedPreferences("settings", 0).edit().putString("base_url", gone.baseUrl()).commit();
        publish(screen, R.id.button_publish);
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the upload's progress

        // Back on the live server, the same screen publishes again, and the video now goes up.
        screen.getSharedPreferences("settings", 0).edit().putString("base_url", server.baseUrl()).commit();
        publish(screen, R.id.button_publish);
        Backend.await(screen::isFinishing);
        String url = contribution(server, 3).attachments.get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.endsWith("rain.mp4"));
    }

    @Test
    public void leavingAnEditedArticleHandsItsPicturesAndTopicBack() {
        AudioArticleBean article = new AudioArticleBean();
        article.fileID = 1;
        article.title = "滨江夜景";
        article.pic1 = "http://img.example/night.jpg";
        PublishCreationPage2Activity screen = open(PublishCreationPage2Activity.class, new Intent().putExtra("changeData", article));
        Backend.await(() -> "滨江公园新面貌".equals(text(screen, R.id.topic_tv)));
        // Leaving an edited article posts a PublishEvent first, carrying its picture, topic id 2
        // and title-image type 0.
        tap(screen.findViewById(R.id.left_back));
        CommonEvents.PublishEvent event = (CommonEvents.PublishEvent) heard.get(0);
        assertEquals("http://img.example/night.jpg", event.pic1);
        assertEquals(2, event.topicId);
        assertEquals(0, event.titleImageType);
    }

    @Test
    public void theUsersCountsFollowWithdrawingAndDeletingAContribution() {
        ContributePresenter presenter = new ContributePresenter(RuntimeEnvironment.getApplication());
        Answer<CreationStatBean> before = new Answer<>();
        // The first counts serve as a baseline, so the checks depend only on differences.
        presenter.fetchUserContributeStat("1", before);
        Backend.await(() -> before.ok != null);

        Answer<Boolean> withdrawn = new Answer<>();
        // Operation 2 on contribution 2 moves it from the submitted count to the drafts count.
        presenter.operateUserContribute(2, "2", withdrawn);
        Backend.await(() -> withdrawn.ok != null);
        Answer<CreationStatBean> after = new Answer<>();
        presenter.fetchUserContributeStat("1", after);
        Backend.await(() -> after.ok != null);
        assertEquals(before.value.draftCount + 1, after.value.draftCount);
        assertEquals(before.value.submitCount - 1, after.value.submitCount);

        Answer<Boolean> deleted = new Answer<>();
        // Operation 1 on the same contribution removes it from the total.
        presenter.operateUserContribute(1, "2", deleted);
        Backend.await(() -> deleted.ok != null);
        Answer<CreationStatBean> last = new Answer<>();
        presenter.fetchUserContributeStat("1", last);
        Backend.await(() -> last.ok != null);
        assertEquals(before.value.contributeCount - 1, last.value.contributeCount);

        Answer<Boolean> again = new Answer<>();
        // Repeating the delete fails: onFailure is called and the toast reports that the
        // contribution does not exist.
        presenter.operateUserContribute(1, "2", again);
        Backend.await(() -> again.ok != null);
        assertFalse(again.ok);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("稿件不存在"));
    }
}

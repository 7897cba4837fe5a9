/*
 * Drives NorreDorPresenter and the CreateSocialActivity screen against the backend from
 * Backend.start, signed in through Login.asUser1, and checks both what the callbacks report and
 * what the server state then holds. Presenter calls go through call, which turns the callback into
 * an "ok:" or "fail:" string and leaves the latest success result in the static last field. Tests
 * therefore read last straight after a call and cast it to the bean that call delivers. Tests use
 * only circles they create themselves, located through newest. tearDown clears the module name
 * that one test sets.
 */
package norredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.socialHub.CreateSocialActivity;
import com.belvaren.czzx.socialHub.bean.CategoryBean;
import com.belvaren.czzx.socialHub.bean.CreatSocialPostBean;
import com.belvaren.czzx.socialHub.bean.SocialDetailBean;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import callback.ResultCallback;
import server.BackendServer;
import server.CommunityRoutes;
import support.Backend;
import support.Login;
import support.Picker;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    private BackendServer server;
    private NorreDorPresenter presenter;

    @Before
    public void setUp() {
        server = Backend.start();
        Login.asUser1();
        presenter = new NorreDorPresenter(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Only the first test sets this name, so clearing it keeps it from carrying into the next
        // test.
        ReaderApplication.getInstace().socialModuleName = null;
        Glide.tearDown(); // the screen's previews set Glide up with this test's cache folder
    }

    /** The outcome of one presenter call: "ok:" or "fail:" and what it gave. */
    private static String call(Consumer<ResultCallback<Object>> request) {
        // The anonymous callback and the await lambda cannot assign a local variable, so they
        // share this holder; an atomic reference also makes the write visible if the callback runs
        // on another thread.
        AtomicReference<String> outcome = new AtomicReference<>();
        request.accept(new ResultCallback<Object>() {
            public void onStart() {
            }

            public void onSuccess(Object result) {
                // Only String results are appended: a String "true" gives "ok:true", while a bean
                // or list result gives just "ok:".
                outcome.set("ok:" + (result instanceof String ? result : ""));
                // last changes only on success, so after a failure it still holds the previous
                // call's result.
                last = result;
            }

            public void onFailure(Object result) {
                // A null result gives "fail:null" and an empty string gives "fail:", and the tests
                // tell these two cases apart.
                outcome.set("fail:" + result);
            }
        });
        Backend.await(() -> outcome.get() != null);
        return outcome.get();
    }

    /**
     * Static and never reset, so it holds whatever the most recent successful call delivered, in
     * this test or an earlier one.
     */
    private static Object last;

    /** A click; Butterknife takes the next one only after the main looper ran. */
    private static void click(android.view.View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted before the test moves on to the
        // next view.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private CommunityRoutes.Circle newest() {
        // Takes the last circle in server order, so it assumes at least one exists; with none,
        // get(-1) throws.
        return server.state().circles.get(server.state().circles.size() - 1);
    }

    @Test
    public void aCircleCreatedOnTheScreenWithUploadedImagesAnswersInItsDetail() {
        // Set before the activity is built, because the title asserted below contains this name.
        ReaderApplication.getInstace().socialModuleName = "圈子";
        Picker.allow();
        CreateSocialActivity screen = Robolectric.buildActivity(CreateSocialActivity.class).setup().get();
        // The name hint gets its text only after the screen has loaded, so waiting on it keeps the
        // field edits from racing that setup.
        Backend.await(() -> "名称：".equals(((TextView) screen.findViewById(R.id.social_name_hint)).getText().toString()));
        assertEquals("创建圈子", screen.getTitle().toString());
        ((EditText) screen.findViewById(R.id.edit_name)).setText("晨跑团");
        ((EditText) screen.findViewById(R.id.edit_des)).setText("每天早上一起跑");
        // The counter shows the description's length over its limit: the seven characters of the
        // text just set give "7/200".
        assertEquals("7/200", ((TextView) screen.findViewById(R.id.hint_des_count)).getText().toString());
        // Each upload button is clicked first and Picker.pick then supplies the file, which
        // Picker.allow above made possible.
        click(screen.findViewById(R.id.upload_11));
        Picker.pick(screen, "avatar.png");
        click(screen.findViewById(R.id.upload_21));
        Picker.pick(screen, "background.png");
        click(screen.findViewById(R.id.checkbox));
        // Taken right before saving so the +1 below counts only the circle this save creates.
        int before = server.state().circles.size();
        click(screen.findViewById(R.id.baoliao_save));
        // The screen finishes only after a successful create, and only then are the toast and
        // server count checked.
        Backend.await(screen::isFinishing);
        assertEquals("创建成功，申请已提交至后台审核", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.state().circles.size());
        CommunityRoutes.Circle circle = newest();
        // Both the avatar and the background must point under the uploads path, which shows they
        // went through the upload step; the avatar URL is the failure message.
        assertTrue(circle.circleAvatar, circle.circleAvatar.contains("/files/uploads/") && circle.imgUrl.contains("/files/uploads/"));

        // The detail result is a SocialDetailBean rather than a String, so success reads "ok:" and
        // the bean is taken from last.
        assertEquals("ok:", call(cb -> presenter.loadSocialDetail(String.valueOf(circle.aid), cb)));
        SocialDetailBean detail = (SocialDetailBean) last;
        assertEquals("晨跑团", detail.title);
        // A newly created circle reports audit status 0, in line with the toast saying it was sent
        // for review.
        assertEquals(0, detail.auditStatus);
        assertEquals("https://h5.portal.example/circle/createRule", ReaderApplication.getInstace().createDeclare);
    }

    @Test
    public void anEmptyCircleNameIsRefused() {
        // Counted first so the end check shows that neither the screen nor the direct presenter
        // call added a circle.
        int before = server.state().circles.size();
        CreateSocialActivity screen = Robolectric.buildActivity(CreateSocialActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_des)).setText("简介");
        click(screen.findViewById(R.id.baoliao_save));
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the screen open.
        assertFalse(screen.isFinishing());
        // The presenter rejects the empty name on its own too: the failure carries an empty result
        // and shows the same toast.
        assertEquals("fail:", call(cb -> presenter.createCircle(cb, "", "简介", "", "")));
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state().circles.size());
    }

    @Test
    public void postsNoticesAndDeletingACircle() {
        // A create with empty image arguments succeeds, and the presenter reports it as the String
        // "true".
        assertEquals("ok:true", call(cb -> presenter.createCircle(cb, "读书会", "每月一本书", "", "")));
        String aid = String.valueOf(newest().aid);
        CreatSocialPostBean post = new CreatSocialPostBean();
        post.aid = aid;
        post.content = "本月读《城市简史》";
        assertEquals("ok:true", call(cb -> presenter.createPost(cb, post)));
        call(cb -> presenter.loadSocialDetail(aid, cb));
        // The circle is new, so the first post in its detail is the one just created.
        String postId = String.valueOf(((SocialDetailBean) last).posts.get(0).aid);
        assertEquals("本月读《城市简史》", ((SocialDetailBean) last).posts.get(0).content);
        assertEquals("ok:true", call(cb -> presenter.deletePost(postId, cb)));
        // A second delete of the same post fails with a null result.
        assertEquals("fail:null", call(cb -> presenter.deletePost(postId, cb)));

        // Before any notice is published, loading one fails with null.
        assertEquals("fail:null", call(cb -> presenter.loadNoticeInfo(aid, cb)));
        assertEquals("ok:true", call(cb -> presenter.operateNotice(aid, "publish", "", "聚会", "周五晚上见", cb)));
        call(cb -> presenter.loadNoticeInfo(aid, cb));
        assertEquals("周五晚上见", ((SocialDetailBean.infoBean) last).content);
        // Circle "1" is used here instead of the circle just created, and the request fails with
        // an empty result and an owner-only toast.
        assertEquals("fail:", call(cb -> presenter.operateNotice("1", "delete", "1", "", "", cb)));
        assertEquals("只有圈主可以管理公告,", ShadowToast.getTextOfLatestToast().substring(0, 10) + ",");

        assertEquals("ok:true", call(cb -> presenter.deleteCircle(aid, cb)));
        // After the circle is deleted its detail no longer loads, and the server keeps none of its
        // posts.
        assertEquals("fail:null", call(cb -> presenter.loadSocialDetail(aid, cb)));
        assertNull(server.state().posts.stream().filter(p -> String.valueOf(p.circleAid).equals(aid)).findFirst().orElse(null));
    }

    @Test
    public void aTokenThatTheServerKeepsRefusingEndsInAFailure() {
        // With a lifetime of 0 every request is refused for its token, whatever the presenter
        // does.
        server.state().site.tokenLifetime = 0; // every token it hands out has lapsed
        try {
            assertEquals("fail:", call(cb -> presenter.createCircle(cb, "读书会", "每月一本书", "", "")));
            assertEquals("fail:", call(cb -> presenter.createPost(cb, new CreatSocialPostBean())));
            assertEquals("fail:", call(cb -> presenter.operateNotice("1", "publish", "", "聚会", "周五晚上见", cb)));
            assertEquals("fail:", call(cb -> presenter.followUser("1", "2", "follow", cb)));
            // Only the latest toast is checked, which here comes from followUser.
            assertEquals("token无效,4", ShadowToast.getTextOfLatestToast());
        } finally {
            // Put back in finally so the server does not keep the zero lifetime when an assertion
            // above fails.
            server.state().site.tokenLifetime = 7200;
        }
    }

    @Test
    public void areasAndFollowingAUser() {
        call(cb -> presenter.loadAreas("0", cb));
        // The area result is a list and is read from last, because call records only String
        // results in its return value.
        ArrayList<CategoryBean> areas = (ArrayList<CategoryBean>) last;
        assertEquals("城区", areas.get(0).name);
        assertEquals(2, areas.size());

        // Following reports the String "follow", and the server then keeps a follow from user 1 to
        // user 2.
        assertEquals("ok:follow", call(cb -> presenter.followUser("1", "2", "follow", cb)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().userFollows.stream().anyMatch(f -> f.from == 1 && f.to == 2));
        // Unfollowing reports "unfollow" and removes that same pair.
        assertEquals("ok:unfollow", call(cb -> presenter.followUser("1", "2", "unfollow", cb)));
        assertFalse(server.state().userFollows.stream().anyMatch(f -> f.from == 1 && f.to == 2));
        // Following oneself (from 1 to 1) fails with an empty result.
        assertEquals("fail:", call(cb -> presenter.followUser("1", "1", "follow", cb)));
    }
}

/*
 * Exercises comments end to end on the local backend. It covers the comment screen's hot and
 * normal lists and posting, refusal of empty text, deleting one's own comment versus another's,
 * how failed requests reach callers, and the login and phone-binding gates before the screen
 * opens. Every test starts the server and logs in as user 1. Delete outcomes are not returned to
 * the caller but posted on the default EventBus as CommentDeleteMsg. Tests therefore register a
 * Deletions subscriber before deleting and unregister it in finally, so it cannot hear later
 * tests.
 */
package comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.comment.bean.CommentDeleteMsg;
import com.belvaren.czzx.comment.bean.NewsComment;
import com.belvaren.czzx.comment.ui.CommentActivity;
import com.belvaren.czzx.home.ui.HomeActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.memberCenter.ui.NewRegisterActivity2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.comment.CommentHelper;
import app.cache.CacheManager;
import app.user.UserManager;
import callback.ResultCallback;
import server.BackendServer;
import server.Req;
import support.Backend;
import support.Login;
import ui.CommentActionView;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private BackendServer server;

    /** The outcomes of deletes, as the event bus delivers them. */
    public static class Deletions {
        /**
         * Filled in delivery order, which need not match the order the deletes were issued.
         */
        final List<CommentDeleteMsg> got = new ArrayList<>();

        @Subscribe
        public void on(CommentDeleteMsg msg) {
            got.add(msg);
        }
    }

    @Before
    public void setUp() {
        server = Backend.start();
        Login.asUser1();
    }

    @After
    public void tearDown() {
        // These are static or application-wide settings that a test may change, so they are reset
        // to keep them from leaking into the next test.
        UserManager.isLoggedIn = false;
        ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone = false;
    }

    /**
     * Joins each adapter item's text with a trailing ';', so assertions compare whole sequences in
     * order; an empty list gives "".
     */
    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(list.getAdapter().getItem(i)).append(';');
        }
        return s.toString();
    }

    private static CommentActivity open(int newsId) {
        // Carries the extras the comment screen reads; setup() runs it through create, start and
        // resume before returning.
        Intent intent = new Intent().putExtra("newsid", newsId).putExtra("sourceType", 0).putExtra("articleType", 0).putExtra("topic", "文章" + newsId);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    @Test
    public void hotAndNormalCommentsThenAPostedCommentIsListed() {
        CommentActivity activity = open(101);
        ListView hot = activity.findViewById(R.id.comment_hot_list);
        ListView list = activity.findViewById(R.id.comment_list);
        // Both lists load asynchronously, so the test waits until neither adapter is empty.
        Backend.await(() -> !hot.getAdapter().isEmpty() && !list.getAdapter().isEmpty());
        assertEquals("东区居民: 希望延长末班车时间。;城事读者: 新线路终于开通了。;", items(hot));
        // endsWith lets the normal list hold other entries before these three, in this order.
        assertTrue(items(list).endsWith("东区居民: 站点设置很方便。;东区居民: 希望延长末班车时间。;城事读者: 新线路终于开通了。;"));
        // The count is read before posting, so the increment check does not depend on the seeded
        // number.
        int count = server.state().article(101).commentCount;
        ((EditText) activity.findViewById(R.id.comment_input)).setText("支持增开夜班车");
        activity.findViewById(R.id.comment_send).performClick();
        // A successful post puts the new comment at the top of the normal list, shown as "name:
        // text".
        Backend.await(() -> items(list).startsWith("城事读者: 支持增开夜班车;"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(count + 1, server.state().article(101).commentCount);
    }

    @Test
    public void anEmptyCommentIsRefused() {
        CommentActivity activity = open(102);
        activity.findViewById(R.id.comment_send).performClick();
        Backend.await(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Refused before any request: no comment under root 102 exists on the server.
        assertTrue(server.state().comments.stream().noneMatch(c -> c.rootID == 102));
    }

    @Test
    public void aUserDeletesTheirOwnCommentAndItLeavesTheList() {
        AtomicReference<Boolean> posted = new AtomicReference<>();
        new CommentActionPresenter(new CommentActionView() {
            public void isCommitCommentSucess(String content, String msg, boolean success, int noAudit) {
                // True only when the reply reports success and noAudit equals 1.
                posted.set(success && noAudit == 1);
            }

            public void hideLoading() {
            }
        }).submitComment(CommentHelper.buildCommentParams(RuntimeEnvironment.getApplication(), 0, 103, "本周天气", "天气真好", 0, 0, "1", "城事读者"));
        Backend.await(() -> posted.get() != null);
        assertTrue(posted.get());
        // The comment just posted is taken as the last one in the server's list.
        int id = server.state().comments.get(server.state().comments.size() - 1).commentID;

        Deletions deletions = new Deletions();
        EventBus.getDefault().register(deletions);
        try {
            // The first id is the user's own new comment; comment 2 is one the server refuses to
            // delete for user 1.
            for (String commentID : new String[]{String.valueOf(id), "2"}) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("userID", "1");
                params.put("commentID", commentID);
                // The presenter is built with a null view, so the outcome reaches the test only
                // through the event bus.
                new CommentActionPresenter(null).deleteComment(params);
            }
            Backend.await(() -> deletions.got.size() == 2);
        } finally {
            EventBus.getDefault().unregister(deletions);
        }
        // The two messages may arrive in either order, so they are matched by comment id rather
        // than by position.
        CommentDeleteMsg own = deletions.got.get(0).commentId == id ? deletions.got.get(0) : deletions.got.get(1);
        CommentDeleteMsg other = deletions.got.get(0) == own ? deletions.got.get(1) : deletions.got.get(0);
        assertTrue(own.success);
        assertFalse(other.success);
        assertEquals("只能删除自己的评论", other.msg);

        AtomicReference<NewsComment> page = new AtomicReference<>();
        new CommentListPresenter(null).loadNormalComments("103", 0, "0", 0, 0, false, new ResultCallback() {
            public void onStart() {
            }

            public void onSuccess(Object result) {
                page.set((NewsComment) result);
            }

            public void onFailure(Object result) {
            }
        });
        Backend.await(() -> page.get() != null);
        // The deleted comment must be absent from a fresh load of the article's normal comments.
        assertTrue(page.get().getList().stream().noneMatch(c -> c.commentID == id));
    }

    @Test
    public void failedDeletesSubmitsAndLoadsReachTheCaller() {
        HashMap<String, Object> delete = new HashMap<>();
        delete.put("userID", "1");
        delete.put("commentID", "1");
        Deletions deletions = new Deletions();
        EventBus.getDefault().register(deletions);
        BackendServer other = BackendServer.start();
        // A second server whose delete route always answers not found, to check that an error
        // reply still produces a delete message.
        other.route("/api/delMyCommentDy", r -> Req.Reply.notFound());
        // Started and stopped at once to get an address where nothing listens.
        BackendServer gone = BackendServer.start();
        gone.stop();
        try {
            // Requests take their base URL from the settings preferences; commit() writes it
            // synchronously, so it applies before the next call.
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("base_url", other.baseUrl()).commit();
            new CommentActionPresenter(null).deleteComment(delete);
            Backend.await(() -> deletions.got.size() == 1);

            RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("base_url", gone.baseUrl()).commit();
            // Removes the cached app token before the requests to the dead server.
            CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("app_token");
            List<String> told = new ArrayList<>();
            new CommentActionPresenter(new CommentActionView() {
                public void isCommitCommentSucess(String content, String msg, boolean success, int noAudit) {
                    told.add(content + " " + success);
                }

                public void hideLoading() {
                    told.add("hidden");
                }
            }).submitComment(CommentHelper.buildCommentParams(RuntimeEnvironment.getApplication(), 0, 103, "本周天气", "断网时的评论", 0, 0, "1", "城事读者"));
            new CommentActionPresenter(null).deleteComment(delete);
            AtomicReference<Object> page = new AtomicReference<>();
            // A failed load reaches onSuccess with null rather than onFailure; null is mapped to
            // "none" so the wait can see it.
            new CommentListPresenter(null).loadNormalComments("103", 0, "0", 0, 0, false, new ResultCallback() {
                public void onStart() {
                }

                public void onSuccess(Object result) {
                    page.set(result == null ? "none" : result);
                }

                public void onFailure(Object result) {
                }
            });
            Backend.await(() -> deletions.got.size() == 2 && told.size() == 2 && page.get() != null);
            // Order matters: the failed result reaches the view before hideLoading.
            assertEquals(Arrays.asList("断网时的评论 false", "hidden"), told);
            assertEquals("none", page.get());
        } finally {
            EventBus.getDefault().unregister(deletions);
            // gone is already stopped, so only other needs stopping.
            other.stop();
        }
        // Neither the not-found reply nor the unreachable server may count as a successful delete.
        assertTrue(deletions.got.stream().noneMatch(d -> d.success));
    }

    @Test
    public void openingTheCommentScreenPassesTheLoginAndPhoneGates() {
        // Removing the cached login leaves the app logged out for the first gate.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("login");
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ReaderApplication app = ReaderApplication.getInstace();
        CommentHelper.openCommentActivity(host, true, app, host, null, "101", "文章101", "新闻", 0, 0);
        // Logged out, the helper shows a dialog containing a phone-number field instead of
        // starting the screen.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_phone_num));

        // Logged in with binding required, but the account has no mobile number.
        UserManager.isLoggedIn = true;
        app.configBean.UserCenterSetting.isMustBingPhone = true;
        Account noPhone = Account.objectFromData("{\"uid\":1,\"uType\":3}");
        CommentHelper.openCommentActivity(host, true, app, host, noPhone, "101", "文章101", "新闻", 0, 0);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // newest start.
        Intent bind = shadowOf(host).getNextStartedActivity();
        assertEquals(NewRegisterActivity2.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isBingPhone", false));

        Account withPhone = Account.objectFromData("{\"uid\":1,\"uType\":3,\"mobile\":\"13800000000\"}");
        // With a mobile number the screen starts; the trailing 2 arrives as the articleType extra,
        // and the screen opens with input enabled.
        CommentHelper.openCommentActivity(host, true, app, host, withPhone, "101", "文章101", "新闻", 2, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getIntExtra("newsid", 0));
        assertEquals(2, started.getIntExtra("articleType", 0));
        assertTrue(started.getBooleanExtra("isInput", false));
    }
}

/*
 * Tests UserManager, UserInfoManager and ShutUpManager against the local backend. It covers
 * binding and unbinding a WeChat account, binds that cannot proceed, a profile edit held for
 * review, and a banned user who is refused posting. loggedIn adds a server user, caches its login
 * and sets the static isLoggedIn flag. Callback results are collected by Answer and awaited.
 * Server-side records are read while holding the state's lock, because the server thread changes
 * them.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.bean.userBindOtherBean;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.home.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.account.UserInfoManager;
import app.cache.CacheManager;
import callback.ResultCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import server.BackendServer;
import server.State;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private BackendServer server;
    private ReaderApplication app;
    private HomeActivity host;

    @Before
    public void setUp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // The launcher reads the info of a cached login; one left by another test would land late.
        CacheManager.getInstance(app).remove("login");
        host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // accountInfo is static. Clearing it makes fetchUserInfo wait for a fresh fetch, not one
        // left over from an earlier test.
        UserManager.accountInfo = null;
    }

    private State.User loggedIn(String mobile) {
        State.User user = Backend.addUser(mobile, "pass1234");
        // The cached login carries the new user's uid, so later calls act for that user.
        CacheManager.getInstance(app).put("login", "{\"success\":true,\"uid\":" + user.uid + "}");
        UserManager.isLoggedIn = true;
        return user;
    }

    /** Collects what a callback answers: "ok" or "failed", and the value. */
    static class Answer implements ResultCallback<Object> {
        /**
         * outcome stays null until a callback runs, and await polls it. value is written before
         * outcome is set, so once outcome reads non-null, value is visible too.
         */
        final AtomicReference<String> outcome = new AtomicReference<>();
        Object value;

        public void onStart() {
        }

        public void onSuccess(Object result) {
            value = result;
            outcome.set("ok");
        }

        public void onFailure(Object result) {
            value = result;
            outcome.set("failed");
        }

        /**
         * Returns this so a test can await and read the outcome in one expression.
         */
        Answer await() {
            Backend.await(() -> outcome.get() != null);
            return this;
        }
    }

    /** The user's info as the app fetches it for its web pages (/api/getUserBaseInfoDy), into UserManager.accountInfo. */
    private void fetchUserInfo() {
        WebViewUtils.syncWebViewCookies("", null, null);
        // The fetch is asynchronous; the wait ends once accountInfo has been filled.
        Backend.await(() -> UserManager.accountInfo != null);
    }

    @Test
    public void aWechatAccountIsBoundThenUnboundAfterSigningIn() {
        State.User user = loggedIn("13700000011");
        // Registers a "com.tencent.mm" package with Robolectric's package manager, so the app
        // finds WeChat installed.
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechatApp);
        // Sets what the Wechat platform reports on authorisation: an id, a name, and extra fields
        // including a unionid.
        Platform.setIdentity(Wechat.NAME, "wx-bind-9", "微信号", Map.of("nickname", "微信号", "unionid", "un-9"));

        Answer bind = new Answer();
        // Type "3" goes with the Wechat platform here; the server stores the binding under the
        // same key.
        UserManager.getInstance().bindThirdParty(host, "3", "", "", "bind", bind);
        assertEquals("ok", bind.await().outcome.get());
        assertEquals("wx-bind-9", ((userBindOtherBean) bind.value).getUserInfo().getWxcode());
        synchronized (server.state()) {
            assertEquals("un-9", user.bindings.get("3").unionid);
        }

        Answer unbind = new Answer();
        UserManager.getInstance().bindThirdParty(host, "3", "", "", "unbind", unbind);
        assertEquals("ok", unbind.await().outcome.get());
        synchronized (server.state()) {
            assertTrue(user.bindings.isEmpty());
        }
    }

    @Test
    public void aBindThatCannotGoOnClosesItsDialogAndMayBeTappedAgain() {
        State.User user = loggedIn("13700000014");
        Answer qq = new Answer();
        UserManager.getInstance().bindThirdParty(host, "2", "", "", "bind", qq);
        // Type "2" with no QQ package installed ends at once: a not-installed toast appears and
        // the progress dialog is closed.
        assertEquals(app.getString(R.string.open_error_not_install_qq), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        synchronized (server.state()) {
            // Gives the user an existing WeChat binding with unionid "un-14" before binding again.
            user.bindings.put("3", new State.Binding("wx-old-14", "旧微信", "un-14"));
        }
        fetchUserInfo();
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechatApp);
        // This identity has no unionid, and the bind answers failed.
        Platform.setIdentity(Wechat.NAME, "wx-bind-14", "微信号", Map.of("nickname", "微信号"));
        Answer otherWechat = new Answer();
        UserManager.getInstance().bindThirdParty(host, "3", "", "", "bind", otherWechat);
        assertEquals("failed", otherWechat.await().outcome.get());

        // Now the unionid matches the existing binding. Two taps in a row must still succeed, and
        // no dialog may be left showing.
        Platform.setIdentity(Wechat.NAME, "wx-bind-14", "微信号", Map.of("nickname", "微信号", "unionid", "un-14"));
        Answer bind = new Answer();
        UserManager.getInstance().bindThirdParty(host, "3", "", "", "bind", bind);
        UserManager.getInstance().bindThirdParty(host, "3", "", "", "bind", bind);
        assertEquals("ok", bind.await().outcome.get());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aProfileEditIsReviewedAndShownWhenTheInfoIsRefreshed() throws Exception {
        State.User user = loggedIn("13700000012");
        HashMap<String, String> edit = new HashMap<>();
        edit.put("uid", String.valueOf(user.uid));
        edit.put("nickName", "新昵称");
        edit.put("sex", "1");
        Answer answer = new Answer();
        // Changing the nickname goes to review, so the answer is a failure. Its JSON value lists
        // the pending name in auditStatusList. The sex change is applied at once, as user.sex
        // shows.
        UserInfoManager.getInstance().modifyUserInfo(edit, (ResultCallback) answer);
        assertEquals("failed", answer.await().outcome.get());
        assertEquals("新昵称", new JSONObject((String) answer.value).getJSONArray("auditStatusList").getJSONObject(0).getString("auditNickName"));
        synchronized (server.state()) {
            assertEquals(1, user.sex);
        }

        fetchUserInfo();
        // After refreshing, the pending nickname is kept separately in auditNickName, and nickName
        // stays the name the server holds.
        UserManager.getInstance().refreshUserInfo();
        assertTrue(UserManager.getInstance().hasAuditNick);
        assertEquals("新昵称", UserManager.getInstance().auditNickName);
        assertEquals(user.nickName, UserManager.getInstance().nickName);
    }

    @Test
    public void aBannedUserIsToldWhyAndMayNotPost() {
        State.User user = loggedIn("13700000013");
        synchronized (server.state()) {
            // Status "1" with a reason marks the user as banned from posting.
            user.shutUpStatus = "1";
            user.shutUpReason = "多次发布广告";
        }
        fetchUserInfo();
        AtomicReference<Boolean> mayPost = new AtomicReference<>();
        // The callback gets false, canPost is cleared, and a dialog shows the server's reason.
        ShutUpManager.getInstance().checkShutUp(host, mayPost::set);
        assertFalse(mayPost.get());
        assertFalse(ShutUpManager.canPost);
        TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("多次发布广告", reason.getText().toString());

        // Once logged out, the same check lets posting through.
        UserManager.logout();
        ShutUpManager.getInstance().checkShutUp(host, mayPost::set);
        assertTrue(mayPost.get());
        assertTrue(ShutUpManager.canPost);
    }
}

/*
 * Tests the user centre both as the launcher's fragment and inside UserCenterActivity: header
 * text, shortcuts, menu rows and the login flows, all against the test backend. Most tests first
 * act while logged out, where a tap yields a dialog and no new screen. They then log in and check
 * each tap's target activity and its intent extras. Account info, WeChat login, page loads and
 * uploads finish in the background, so they are awaited with Backend.await rather than asserted at
 * once. Tests that change server state, such as a password, a bound account or an uploaded file,
 * restore or remove it so other tests see the same seeded data.
 */
package com.belvaren.czzx.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.R;
import com.belvaren.czzx.baoliao.ui.BaoLiaoActivity;
import com.belvaren.czzx.bean.Column;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.digital.epaperhistory.EPaperActivity;
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;
import com.belvaren.czzx.memberCenter.ui.AboutActivity;
import com.belvaren.czzx.memberCenter.ui.BlockListActivity;
import com.belvaren.czzx.memberCenter.ui.MyMemberCenterActivity;
import com.belvaren.czzx.memberCenter.ui.NewRegisterActivity2;
import com.belvaren.czzx.memberCenter.ui.PersonalInfoActivity;
import com.belvaren.czzx.memberCenter.ui.SettingActivity;
import com.belvaren.czzx.search.ui.SearchNewsActivity;
import com.belvaren.czzx.subscribe.ui.MySubActivityK;
import com.belvaren.czzx.topicPlus.ui.MyTopicPlusHomeActivity;
import com.belvaren.czzx.userCenter.UserCenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

import app.cache.CacheManager;
import app.user.UserManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import server.State;
import support.Backend;
import support.Codes;
import support.Pages;
import support.Picker;

/**
 * The user centre of the launcher (UserCenterFragment in HomeActivity) and of UserCenterActivity,
 * logged out and logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends UserCentreTestBase {

    /**
     * Launches the home activity anew and returns its content container, which holds the header,
     * the shortcuts and the menu list.
     */
    private View userCentre() {
        return launch().findViewById(R.id.home_content);
    }

    private String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theLauncherShowsTheUserCentreWithItsMenu() {
        View screen = userCentre();
        assertEquals("登录赚积分", text(screen, R.id.user_header_name_tv));
        // Logged out, the points field is empty rather than showing a zero score.
        assertEquals("", text(screen, R.id.user_header_jifen_tv));
        ListView menu = screen.findViewById(R.id.user_center_mlv);
        // The menu adapter's items are ListPageState rows. Position 1 and the count of 17 fix both
        // the order and the size of the menu.
        assertEquals("站内信", ((ListPageState) menu.getItemAtPosition(1)).getTitle());
        assertEquals(17, menu.getCount());
    }

    @Test
    public void headerShowsTheUserAndOpensTheProfile() {
        View screen = userCentre();
        tap(screen.findViewById(R.id.user_header_name_tv));
        // Logged out, tapping the name opens no screen, only the login dialog.
        openedNothing();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        logIn();
        View own = userCentre();
        Backend.await(() -> UserManager.accountInfo != null);
        assertEquals("城事读者", text(own, R.id.user_header_name_tv));
        // The seeded user has 120 points. The events test adds to this figure.
        assertEquals("积分：120", text(own, R.id.user_header_jifen_tv));
        tap(own.findViewById(R.id.user_header_url_iv));
        opened(PersonalInfoActivity.class);
        tap(own.findViewById(R.id.user_header_phone_iv));
        opened(PersonalInfoActivity.class);
    }

    @Test
    public void wechatLoginAfterThePrivacyTerms() throws Exception {
        // WeChat is marked installed and the platform gets a fixed identity with a nickname and a
        // unionid, so the login can run without a real client.
        install("com.tencent.mm");
        Platform.setIdentity(Wechat.NAME, "wx-user-9", "微信读者", Map.of("nickname", "微信读者", "unionid", "union-9"));
        View screen = userCentre();
        tap(screen.findViewById(R.id.user_header_wechat_iv));
        // Before consent, the tap only shows the privacy dialog. Once consent is cached, the same
        // tap logs in.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CacheManager.getInstance(app).put("cache_private_where_or_not_approve", "true");
        tap(screen.findViewById(R.id.user_header_wechat_iv));
        Backend.await(() -> "微信读者".equals(text(screen, R.id.user_header_name_tv)));
        JSONObject login = new JSONObject(CacheManager.getInstance(app).getString("login"));
        // The stored login record has type 3, the same key the next test uses to bind a WeChat id
        // on the server. The cached user_id must equal that record's uid.
        assertEquals(3, login.getInt("uType"));
        assertEquals(String.valueOf(login.getInt("uid")), CacheManager.getInstance(app).getString("user_id"));
    }

    @Test
    public void aWechatLoginWithoutUserInfoOrOfADisabledAccountFailsAndClosesItsDialogs() throws Exception {
        install("com.tencent.mm");
        CacheManager.getInstance(app).put("cache_private_where_or_not_approve", "true");
        View screen = userCentre();
        // An identity with no user info must fail at once, with no login and no progress dialog
        // left open.
        Platform.setIdentity(Wechat.NAME, "wx-off-8", "微信读者", Map.of());
        tap(screen.findViewById(R.id.user_header_wechat_iv));
        assertFalse(UserManager.isLoggedIn);
        assertFalse(progressShows());

        // Second case: an account is bound to the same WeChat id under key 3 but disabled, so the
        // backend refuses the login.
        State.User user = Backend.addUser("", "x");
        synchronized (server.state()) {
            user.bindings.put("3", new State.Binding("wx-off-8", "微信读者", ""));
            user.disabled = true;
        }
        Platform.setIdentity(Wechat.NAME, "wx-off-8", "微信读者", Map.of("nickname", "微信读者"));
        tapTwice(screen.findViewById(R.id.user_header_wechat_iv));
        // The failed login must still close its progress dialog and end in the failure toast.
        Backend.await(() -> !progressShows());
        assertFalse(UserManager.isLoggedIn);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutsAndShopAskForTheLoginThenOpenTheirPages() {
        View screen = userCentre();
        tap(screen.findViewById(R.id.top_sub));
        openedNothing();
        tap(screen.findViewById(R.id.invite_layout));
        // Logged out, the invite page still opens, with an empty code and a count of 0 in its URL.
        assertTrue(opened(HomeInviteCodeWebViewActivity.class).getStringExtra("url").contains("code=&num=0"));

        logIn();
        // Consent and camera permission are set first so the scan shortcut below can reach
        // ScanActivity.
        app.isAgreePrivacy = true;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(screen.findViewById(R.id.top_sub));
        assertEquals("0", opened(MySubActivityK.class).getStringExtra("cid"));
        tap(screen.findViewById(R.id.top_book));
        Intent books = opened(NewsListActivity.class);
        assertEquals("2", books.getStringExtra("historyType"));
        assertEquals("我的书籍", books.getStringExtra("titleName"));
        // The books list is built from extras only: history type 2, a title and a Column whose id
        // is -1.
        assertEquals(-1, ((Column) books.getSerializableExtra("column")).columnId);
        tap(screen.findViewById(R.id.top_apply));
        // uid=1 is the logged-in user. The sign value varies, so only the part before it is
        // checked.
        assertTrue(opened(HomeServiceWebViewActivity.class).getStringExtra("url").contains("myactivity?sid=zscz&uid=1&sign="));
        tap(screen.findViewById(R.id.top_collect));
        // The same activity serves collections (mctype 4) and, below, comments (mctype 1); only
        // the extra tells them apart.
        assertEquals(4, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        tap(screen.findViewById(R.id.store_collect_layout));
        Intent shop = opened(HomeServiceWebViewActivity.class);
        assertEquals("商品收藏", shop.getStringExtra("columnName"));
        assertFalse(shop.getBooleanExtra("isShowToolbar", true));
        tap(screen.findViewById(R.id.my_comment_layout));
        assertEquals(1, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        tap(screen.findViewById(R.id.my_ask_layout));
        assertEquals("我的话题", opened(MyTopicPlusHomeActivity.class).getStringExtra("myTopicTitle"));
        tap(screen.findViewById(R.id.zxing_layout));
        opened(ScanActivity.class);
        tap(screen.findViewById(R.id.feedback_layout));
        assertEquals("意见反馈", opened(BaoLiaoActivity.class).getStringExtra("title"));
        tap(screen.findViewById(R.id.right_setting));
        opened(SettingActivity.class);
        tap(screen.findViewById(R.id.user_header_jifen_tv));
        assertTrue(opened(HomeInviteCodeWebViewActivity.class).getStringExtra("url").endsWith("/myScore?uid=1&sid=zscz"));
    }

    @Test
    public void theActivitiesAndShopPagesComeFromTheBackend() {
        logIn();
        View screen = userCentre();
        tap(screen.findViewById(R.id.top_apply));
        // The page body comes from the backend, so this checks the served HTML, not just the URL.
        assertTrue(page(HomeServiceWebViewActivity.class).contains("<h1>我的活动</h1><ul><li>五一文旅活动</li></ul>"));
        tap(screen.findViewById(R.id.store_order_layout));
        assertTrue(page(HomeServiceWebViewActivity.class).contains("<h1>商城</h1>"));
    }

    @Test
    public void aPagesUploadHandsThePickedPictureBackToThePage() throws Exception {
        logIn();
        Picker.allow();
        tap(userCentre().findViewById(R.id.top_apply));
        // Starts the web activity from the intent the tap produced, so its WebView loads the
        // served activities page.
        HomeServiceWebViewActivity activities = open(HomeServiceWebViewActivity.class, opened(HomeServiceWebViewActivity.class));
        // The page's upload link calls uploadFile through the JavaScript bridge registered as
        // thrid_link_app.
        assertEquals("javascript:thrid_link_app.uploadFile('pic')", Pages.links(shadowOf(activities.webView).getLastLoadedUrl()).get("上传活动照片"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((WebViewJsBridge.UploadBridge) shadowOf(activities.webView).getJavascriptInterface("thrid_link_app")).uploadFile("pic");
        Picker.pick(activities, "outing.jpg");
        String prefix = "javascript: uploadFileCallback(";
        // The upload ends in the background and reports back by loading a javascript: URL, so the
        // test waits for that URL.
        Backend.await(() -> shadowOf(activities.webView).getLastLoadedUrl().startsWith(prefix));
        String call = shadowOf(activities.webView).getLastLoadedUrl();
        JSONArray args = new JSONArray("[" + call.substring(prefix.length(), call.length() - 1) + "]");
        assertEquals("pic", args.getString(0));
        assertEquals("picture outing.jpg", Pages.get(args.getString(1)));
        synchronized (server.state()) {
            // The server keys stored files by the part of the URL after baseUrl plus "files/".
            // Removing the entry keeps this upload from reaching other tests.
            server.state().files.remove(args.getString(1).substring(server.baseUrl().length() + "files/".length()));
        }
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        View screen = userCentre();
        // Logged out, the comment row opens nothing; after login the same row opens the comments
        // screen.
        tapRow(screen, "我的评论");
        openedNothing();
        logIn();
        tapRow(screen, "我的评论");
        assertEquals(1, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        tapRow(screen, "搜索");
        opened(SearchNewsActivity.class);
        tapRow(screen, "电子报");
        opened(EPaperActivity.class);
        tapRow(screen, "爆料");
        opened(BaoLiaoActivity.class);
        tapRow(screen, "关于我们");
        opened(AboutActivity.class);
        tapRow(screen, "黑名单");
        opened(BlockListActivity.class);
    }

    @Test
    public void eventsRefreshTheHeader() {
        logIn();
        View screen = userCentre();
        Backend.await(() -> UserManager.accountInfo != null);
        CommonEvents.JiFenMessageEvent points = new CommonEvents.JiFenMessageEvent();
        points.addScores = 5;
        // Posting the sticky event updates the header: 120 seeded points plus 5 gives 积分：125.
        EventBus.getDefault().postSticky(points);
        assertEquals("积分：125", text(screen, R.id.user_header_jifen_tv));

        // isLoggedIn is cleared before the logout event, so the header refresh sees a logged-out
        // user.
        UserManager.isLoggedIn = false;
        EventBus.getDefault().postSticky(new CommonEvents.LogoutEvent(true));
        assertEquals("登录赚积分", text(screen, R.id.user_header_name_tv));
        // A logout heard by a user centre that never held an account.
        CacheManager.getInstance(app).remove("login");
        assertEquals("登录赚积分", text(userCentre(), R.id.user_header_name_tv));
    }

    @Test
    public void userCenterActivityHostsTheUserCentre() {
        View screen = open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class)).findViewById(R.id.home_content);
        // Inside UserCenterActivity, the QQ icon shows the login dialog while logged out, just as
        // in the launcher.
        tap(screen.findViewById(R.id.user_header_qq_iv));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapRow(screen, "设置");
        opened(SettingActivity.class);
    }

    /** Opens the login dialog from the header and taps one of its entries: the screen it opens. */
    private NewRegisterActivity2 fromLoginDialog(View screen, int entry) {
        // Consent is set first so the dialog entry leads to the register screen.
        app.isAgreePrivacy = true;
        tap(screen.findViewById(R.id.user_header_name_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(entry));
        // The activity is started from the captured intent so the test can type into its fields.
        return open(NewRegisterActivity2.class, opened(NewRegisterActivity2.class));
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theLoginDialogRegistersANewUser() throws Exception {
        View screen = userCentre();
        NewRegisterActivity2 register = fromLoginDialog(screen, R.id.login_register);
        // Taps get-code for the phone number and returns the code the server issued.
        String code = Codes.request(server, register, R.id.layout_get_code, "13911115150");
        type(register, R.id.edt_regist_pwd_one, "abc12345");
        // A wrong code must be refused. 222222 is used only when the issued code is 111111, so the
        // typed code never matches.
        type(register, R.id.edt_regist_code, code.equals("111111") ? "222222" : "111111");
        tap(register.findViewById(R.id.btn_regist));
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.edt_regist_code, code);
        tap(register.findViewById(R.id.btn_regist));
        // The new account's name joins a fixed prefix with the phone's last four digits:
        // 13911115150 gives 城事资讯5150.
        Backend.await(() -> "城事资讯5150".equals(text(screen, R.id.user_header_name_tv)));
        assertTrue(register.isFinishing());
    }

    @Test
    public void theLoginDialogResetsAForgottenPasswordAndLogsInWithIt() throws Exception {
        // User 1's seeded password is saved so the finally block can restore it for other tests.
        String seeded;
        synchronized (server.state()) {
            seeded = server.state().passwords.get("1");
        }
        try {
            View screen = userCentre();
            NewRegisterActivity2 reset = fromLoginDialog(screen, R.id.login_forget_password);
            type(reset, R.id.edt_regist_code, Codes.request(server, reset, R.id.layout_get_code, "13800000000"));
            type(reset, R.id.edt_regist_pwd_one, "newpass99");
            tap(reset.findViewById(R.id.btn_regist));
            // The screen finishes only once the server has accepted the reset.
            Backend.await(reset::isFinishing);
            tap(screen.findViewById(R.id.user_header_name_tv));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.edit_phone_num)).setText("13800000000");
            ((TextView) dialog.findViewById(R.id.edt_regist_pwd_one)).setText("newpass99");
            // Logs in through the dialog with the phone number and the new password, which proves
            // the reset took effect.
            tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            Backend.await(() -> "城事读者".equals(text(screen, R.id.user_header_name_tv)));
        } finally {
            synchronized (server.state()) {
                server.state().passwords.put("1", seeded);
            }
        }
    }
}

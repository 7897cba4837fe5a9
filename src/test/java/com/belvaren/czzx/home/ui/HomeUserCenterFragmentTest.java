/*
 * Drives the new user centre from the launcher, with the new home flag set to "1", both logged out
 * and logged in, against the local backend. userCentre returns the home screen's content once its
 * top tab name exists, and the tests tap the header, the top tabs spread over the ViewPager's grid
 * pages, the horizontal strip and the menu rows. They then check what opened with the inherited
 * opened, openedNothing and page helpers, or read the backend's state under its lock. Changes made
 * to shared server data, such as pending audits, contributions and a column's keyword, are undone
 * inside each test.
 */
package com.belvaren.czzx.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvaren.czzx.R;
import com.belvaren.czzx.activites.ui.MyActivitesContainerActivity;
import com.belvaren.czzx.audio.download.DownloadActivity;
import com.belvaren.czzx.baoliao.ui.BaoLiaoActivity;
import com.belvaren.czzx.bean.ConfigBean;
import com.belvaren.czzx.bean.NewColumn;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.creation.views.CreationUserActivity;
import com.belvaren.czzx.creation.views.PublishCreationPage2Activity;
import com.belvaren.czzx.digital.epaperhistory.EPaperActivity;
import com.belvaren.czzx.home.ui.newsFragments.CarefullyColumnListActivity;
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;
import com.belvaren.czzx.jifenMall.CreditActivity;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.memberCenter.beans.AccountBaseInfo;
import com.belvaren.czzx.memberCenter.ui.AboutActivity;
import com.belvaren.czzx.memberCenter.ui.BlockListActivity;
import com.belvaren.czzx.memberCenter.ui.MyMemberCenterActivity;
import com.belvaren.czzx.memberCenter.ui.NewRegisterActivity2;
import com.belvaren.czzx.memberCenter.ui.PersonalInfoActivity;
import com.belvaren.czzx.memberCenter.ui.SettingActivity;
import com.belvaren.czzx.political.ui.MyPoliticalListActivity;
import com.belvaren.czzx.push.PushHistoryListActivity;
import com.belvaren.czzx.socialHub.ArticalPublishContentActivity2;
import com.belvaren.czzx.search.ui.SearchNewsActivity;
import com.belvaren.czzx.socialHub.MySocialActivity;
import com.belvaren.czzx.systemMsg.SystemMsgActivity;
import com.belvaren.czzx.topicPlus.ui.MyTopicPlusHomeActivity;
import com.belvaren.czzx.util.RandomUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.cache.CacheManager;
import app.user.UserManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;
import server.AccountRoutes;
import server.CreationRoutes;
import server.State;
import support.Backend;
import support.Codes;
import support.Pages;

/**
 * The new user centre (HomeUserCenterFragment), opened from the launcher when the app uses the new
 * home screen, logged out and logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeUserCenterFragmentTest extends UserCentreTestBase {

    /** The launcher hands over to the new home screen, which reads the columns and shows the user centre. */
    private View userCentre() {
        // The flag must be set before the launch, since the launcher chooses the new home screen
        // from it.
        newHomeFlag("1");
        launch();
        // The home screen is built from the intent the launcher started.
        HomeActivityNew home = open(HomeActivityNew.class, opened(HomeActivityNew.class));
        // The user centre fills in only after the columns load, so the wait is on a view it adds.
        Backend.await(() -> home.findViewById(R.id.top_tab_name) != null);
        return home.findViewById(R.id.home_content);
    }

    private String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a top tab by its title, on the page that holds it. */
    private void tapTopTab(View screen, String title) {
        // The tabs are spread over the pager's pages; each page is a GridView whose items are
        // ListPageState entries.
        ViewPager pager = screen.findViewById(R.id.view_pager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            GridView grid = (GridView) pager.getChildAt(c);
            for (int p = 0; p < grid.getCount(); p++) {
                if (title.equals(((ListPageState) grid.getItemAtPosition(p)).getTitle())) {
                    // The page whose first tab is "消息" is page 0 and the other is page 1; the
                    // right page is shown before its grid is clicked.
                    pager.setCurrentItem("消息".equals(((ListPageState) grid.getItemAtPosition(0)).getTitle()) ? 0 : 1, false);
                    // Each tap moves the shadow clock on by one second, so taps made one after
                    // another in a test are at least a second apart.
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
                    grid.performItemClick(grid, p, p);
                    return;
                }
            }
        }
        // An unknown title fails the test with that title.
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void theLauncherOpensTheNewHomeWithTheUserCentre() {
        // The setting is changed before the screen is built, so the header is built with it.
        app.configBean.UserCenterSetting.isShowFacebook = false;
        View screen = userCentre();
        assertEquals(View.GONE, screen.findViewById(R.id.user_header_facebook_iv).getVisibility());
        assertEquals("点击登录", text(screen, R.id.top_tab_name));
        assertEquals("我的积分 >", text(screen, R.id.top_tab_right_credit_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_header_new_login_lay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.indicator_layout).getVisibility());
        // The tabs take two pages.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Points heard while logged out change nothing.
        CommonEvents.JiFenMessageEvent points = new CommonEvents.JiFenMessageEvent();
        // A sticky points event while logged out leaves the points label as it was.
        points.addScores = 5;
        EventBus.getDefault().postSticky(points);
        assertEquals("我的积分 >", text(screen, R.id.top_tab_right_credit_tv));
    }

    @Test
    public void headerShowsTheUserWithPointsAndAuditMarks() {
        // Audit type 1 marks the picture as under review; type 2 carries a nickname under review.
        AccountRoutes.Audit face = new AccountRoutes.Audit();
        face.type = 1;
        AccountRoutes.Audit nick = new AccountRoutes.Audit();
        nick.type = 2;
        nick.auditNickName = "审核中的昵称";
        // The backend serves requests on another thread, so its state is changed under its lock.
        synchronized (server.state()) {
            server.state().pendingAudits.put("1", new java.util.ArrayList<>(java.util.List.of(face, nick)));
        }
        logIn();
        View screen = userCentre();
        synchronized (server.state()) {
            // The audits are removed once the screen has opened, so later tests do not see them.
            server.state().pendingAudits.remove("1");
        }
        // The audit marks arrive with the user's info, so the test waits for the flag before
        // checking the header.
        Backend.await(() -> UserManager.getInstance().hasAuditFace);
        assertEquals("城事读者", text(screen, R.id.top_tab_name));
        assertEquals("120积分 >", text(screen, R.id.top_tab_right_credit_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.user_header_new_login_lay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.name_right_tag).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.header_shadow_img).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auditing_head_icon).getVisibility());
    }

    @Test
    public void headerTapsOpenTheLoginOrTheProfile() {
        View screen = userCentre();
        tap(screen.findViewById(R.id.top_tab_name));
        // Logged out, tapping the name opens no activity but shows the login dialog.
        openedNothing();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        logIn();
        tap(screen.findViewById(R.id.top_tab_user_details));
        // Logged in, both the details area and the picture open the profile.
        opened(PersonalInfoActivity.class);
        tap(screen.findViewById(R.id.top_tab_head));
        opened(PersonalInfoActivity.class);
    }

    @Test
    public void phoneLoginFillsTheHeaderAndKeepsThePassword() throws Exception {
        View screen = userCentre();
        tap(screen.findViewById(R.id.user_header_phone_iv));
        // Logs in through the dialog the phone icon opened.
        logInFromDialog();
        Backend.await(() -> "城事读者".equals(text(screen, R.id.top_tab_name)));
        assertEquals(View.GONE, screen.findViewById(R.id.user_header_new_login_lay).getVisibility());
        // The password kept after login must let getPostUserInfo post the MD5 of the plain
        // password that was typed.
        JSONObject posted = new JSONObject(Account.getPostUserInfo(Account.objectFromData(CacheManager.getInstance(app).getString("login")), Account.getAesToMd5Pwd(app)));
        assertEquals(RandomUtils.md5("czzx2024"), posted.getString("password"));
    }

    /** The badge that the tab or row with this title shows, "" when none. */
    private static String badge(android.widget.AdapterView<?> tabs, String title) {
        for (int p = 0; p < tabs.getCount(); p++) {
            // The instanceof check skips adapter items that are not ListPageState, so the same
            // helper serves the grid tabs and the menu rows.
            if (tabs.getItemAtPosition(p) instanceof ListPageState && title.equals(((ListPageState) tabs.getItemAtPosition(p)).getTitle())) {
                // Builds the view for that position afresh from the adapter and reads its badge.
                TextView badge = tabs.getAdapter().getView(p, null, tabs).findViewById(R.id.tab_badge);
                // A badge that is not VISIBLE counts as "".
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The user's info brings the remuneration and the interaction badges; the remuneration opens its page. */
    @Test
    public void aLoginBringsTheRemunerationAndTheBadges() {
        // The remuneration label shows only when this setting is on.
        app.configBean.FenceSetting.open_remuneration = true;
        View screen = userCentre();
        tap(screen.findViewById(R.id.top_tab_right_remuneration_tv));
        // Logged out, tapping the remuneration label opens nothing.
        openedNothing();
        logInFromDialog();
        Backend.await(() -> "80元 >".equals(text(screen, R.id.top_tab_right_remuneration_tv)));
        String badges;
        synchronized (server.state()) {
            // The expected badge is the sum of the backend's interaction counts for user 1, read
            // under the state lock.
            badges = String.valueOf(server.state().interactions.stream().filter(i -> i.uid == 1).mapToInt(i -> i.count).sum());
        }
        // The same number appears on the "消息" tab on the first pager page and on the "我的互动" menu
        // row.
        assertEquals(badges, badge((GridView) ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(0), "消息"));
        assertEquals(badges, badge(screen.findViewById(R.id.user_center_mlv), "我的互动"));

        tap(screen.findViewById(R.id.top_tab_right_remuneration_tv));
        String page = page(RemunerationActivity.class);
        // The remuneration page lists the user's records from the backend, including one already
        // applied for.
        assertTrue(page, page.contains("<li>2024-05-02 稿件《滨江公园完成改造》 50元</li>"));
        assertTrue(page, page.contains("20元 已申请"));
    }

    @Test
    public void aThirdPartyUserWithoutAPhoneBindsOne() throws Exception {
        // With this setting a logged-in third-party user who has no phone is sent to bind one.
        app.configBean.UserCenterSetting.isMustBingPhone = true;
        app.isAgreePrivacy = true;
        // The backend user is created with an empty phone and then marked as the third-party type
        // 3.
        State.User user = Backend.addUser("", "x");
        synchronized (server.state()) {
            user.uType = 3;
        }
        // The cached login and thirdCode make the app start already logged in as that user.
        CacheManager.getInstance(app).put("login", "{\"success\":true,\"uid\":" + user.uid + ",\"uType\":3,\"nickName\":\"微信读者\",\"faceUrl\":\"\"}");
        CacheManager.getInstance(app).put("thirdCode", "wx-bind-15");
        UserManager.isLoggedIn = true;
        View screen = userCentre();
        tap(screen.findViewById(R.id.top_tab_head));
        // Tapping the picture opens the binding screen rather than the profile.
        NewRegisterActivity2 bind = open(NewRegisterActivity2.class, opened(NewRegisterActivity2.class));
        ((TextView) bind.findViewById(R.id.edt_regist_code)).setText(Codes.request(server, bind, R.id.layout_get_code, "13911115152"));
        tap(bind.findViewById(R.id.btn_regist));
        // The screen finishes once binding succeeds.
        Backend.await(bind::isFinishing);
        synchronized (server.state()) {
            // The backend has stored the new phone.
            assertEquals("13911115152", user.mobile);
        }
        // After binding, the profile opens.
        opened(PersonalInfoActivity.class);
    }

    @Test
    public void qqLoginAsksForThePrivacyTermsThenLogsIn() throws Exception {
        install("com.tencent.mobileqq");
        // The fake QQ platform answers with this id, name and user info.
        Platform.setIdentity(QZone.NAME, "qq-user-7", "QQ读者", Map.of("nickname", "QQ读者"));
        View screen = userCentre();
        tap(screen.findViewById(R.id.user_header_qq_iv));
        // The first tap, before the privacy terms are accepted, shows the terms dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Until the terms are accepted the cache holds "false" under this key.
        assertEquals("false", CacheManager.getInstance(app).getString("cache_private_where_or_not_approve"));

        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the accept button posted before tapping again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(screen.findViewById(R.id.user_header_qq_iv));
        Backend.await(() -> "QQ读者".equals(text(screen, R.id.top_tab_name)));
        assertTrue(UserManager.isLoggedIn);
        // A QQ login is kept as user type 2.
        assertEquals(2, new JSONObject(CacheManager.getInstance(app).getString("login")).getInt("uType"));
        // The QQ id is kept as thirdCode.
        assertEquals("qq-user-7", CacheManager.getInstance(app).getString("thirdCode"));
    }

    @Test
    public void aQqLoginWithoutUserInfoOrOfADisabledAccountFailsAndClosesItsDialogs() throws Exception {
        install("com.tencent.mobileqq");
        // The terms are already accepted, so the QQ tap goes straight to login.
        CacheManager.getInstance(app).put("cache_private_where_or_not_approve", "true");
        View screen = userCentre();
        // An empty info map means the platform returns no user info; the login fails and no
        // progress dialog is left open.
        Platform.setIdentity(QZone.NAME, "qq-off-8", "QQ读者", Map.of());
        tap(screen.findViewById(R.id.user_header_qq_iv));
        assertFalse(UserManager.isLoggedIn);
        assertFalse(progressShows());

        State.User user = Backend.addUser("", "x");
        synchronized (server.state()) {
            // The QQ id is bound to a backend user that is disabled.
            user.bindings.put("2", new State.Binding("qq-off-8", "QQ读者", ""));
            user.disabled = true;
        }
        Platform.setIdentity(QZone.NAME, "qq-off-8", "QQ读者", Map.of("nickname", "QQ读者"));
        // Two taps are made, and the progress dialog must still be gone once login fails.
        tapTwice(screen.findViewById(R.id.user_header_qq_iv));
        Backend.await(() -> !progressShows());
        assertFalse(UserManager.isLoggedIn);
        // A disabled account ends with a "登录失败" toast.
        assertEquals("登录失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topTabsAskForTheLoginThenOpenTheirScreens() {
        // userContribute is set before the screen is built.
        app.configresponse.userContribute = 1;
        View screen = userCentre();
        tapTopTab(screen, "收藏");
        openedNothing();
        // Logged out, "收藏" asks for the login.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapTopTab(screen, "推送");
        // "推送" opens without a login.
        opened(PushHistoryListActivity.class);

        logIn();
        tapTopTab(screen, "消息");
        // Each tab passes its own extras, such as the title, the mctype and flags.
        assertEquals("消息", opened(SystemMsgActivity.class).getStringExtra("title"));
        tapTopTab(screen, "收藏");
        assertEquals(4, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        tapTopTab(screen, "评论");
        assertEquals(1, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        tapTopTab(screen, "投稿");
        assertTrue(opened(BaoLiaoActivity.class).getBooleanExtra("isHomeLeft", false));
        tapTopTab(screen, "活动");
        opened(MyActivitesContainerActivity.class);
        tapTopTab(screen, "话题");
        assertEquals("我的话题", opened(MyTopicPlusHomeActivity.class).getStringExtra("myTopicTitle"));
        tapTopTab(screen, "问答");
        Intent ask = opened(HomeServiceWebViewActivity.class);
        // The question page URL carries the uid and a sign.
        assertTrue(ask.getStringExtra("url").contains("my_ask?sid=zscz&sc=zscz&uid=1&sign="));
        assertEquals("我的问答", ask.getStringExtra("columnName"));
        tapTopTab(screen, "问政");
        Intent political = opened(MyPoliticalListActivity.class);
        assertTrue(political.getBooleanExtra("isMyPolitical", false));
        // "问政" passes a column whose columnID is -1.
        assertEquals(-1, ((NewColumn) political.getSerializableExtra("column")).columnID);
        tapTopTab(screen, "下载");
        opened(DownloadActivity.class);
        tapTopTab(screen, "圈子");
        opened(MySocialActivity.class);
        tapTopTab(screen, "创作中心");
        Intent creation = opened(CreationUserActivity.class);
        // The creation centre is opened with both of these flags set.
        assertTrue(creation.getBooleanExtra("openTopSwitch", false) && creation.getBooleanExtra("isSubList", false));
    }

    @Test
    public void horizontalTabsOpenThePointsCouponsAndConfiguredPages() {
        // A fourth argument of 3 is given to this custom tab, which appears as the third item of
        // the strip.
        app.configBean.UserCenterSetting.horizontal_tab.custom1 = new ConfigBean.UserCenterSettingBean.HorizontalTabItemBean("小鹅通", "icon_tab_xiaoetong", "知识店铺", 3);
        logIn();
        View screen = userCentre();
        RecyclerView strip = screen.findViewById(R.id.horizontalScollView);
        // The strip is filled asynchronously, so the test waits for its three children.
        Backend.await(() -> strip.getChildCount() == 3);
        tap(strip.getChildAt(0));
        Intent points = opened(HomeInviteCodeWebViewActivity.class);
        // The points item opens the points page as a mall with the uid and site id.
        assertTrue(points.getStringExtra("url").endsWith("/myScore?uid=1&sid=zscz"));
        assertTrue(points.getBooleanExtra("isMall", false));
        tap(strip.getChildAt(1));
        Intent coupons = opened(HomeServiceWebViewActivity.class);
        assertTrue(coupons.getStringExtra("url").contains("wenjuan/myCoupon?sid=zscz&uid=1&sign="));
        tap(strip.getChildAt(2));
        Intent valvoza = opened(ValvoZaTongWebViewActivity.class);
        // The custom tab's label becomes the page's columnName.
        assertEquals("知识店铺", valvoza.getStringExtra("columnName"));
        // The screen is built from the intent, and the URL it loads is fetched to check the page
        // content.
        assertTrue(Pages.get(shadowOf(open(ValvoZaTongWebViewActivity.class, valvoza).webView).getLastLoadedUrl()).contains("<h1>内容平台</h1>"));
    }

    @Test
    public void theUsersPagesComeFromTheBackend() {
        logIn();
        View screen = userCentre();
        tapRow(screen, "我的积分");
        // Each page is fetched from the backend and holds the user's own data.
        assertTrue(page(HomeInviteCodeWebViewActivity.class).contains("城事读者 的积分：120</p><ul><li>2024-05-01 注册奖励 +100</li>"));
        tapTopTab(screen, "问答");
        assertTrue(page(HomeServiceWebViewActivity.class).contains("<li>问：滨江公园几点关门？ 答（编辑部）：每晚十点关门。</li>"));
        RecyclerView strip = screen.findViewById(R.id.horizontalScollView);
        // The strip fills asynchronously; the coupons item is the second child.
        Backend.await(() -> strip.getChildCount() > 1);
        tap(strip.getChildAt(1));
        assertTrue(page(HomeServiceWebViewActivity.class).contains("<li>滨江咖啡兑换券 券码 QX2024 有效期至 2024-12-31</li>"));
        tapRow(screen, "用户协议");
        assertTrue(page(HomeServiceWebViewActivity.class).contains("<h1>用户协议</h1>"));
        tapRow(screen, "隐私政策");
        assertTrue(page(HomeServiceWebViewActivity.class).contains("<h1>隐私政策</h1>"));
    }

    @Test
    public void thePointsMallAndTheShopShowTheirPages() {
        // The shop row needs the privacy policy accepted to open, not just a login.
        app.isAgreePrivacy = true;
        View screen = userCentre();
        tapRow(screen, "积分商城");
        assertTrue(page(CreditActivity.class).contains("<h1>积分商城</h1>"));
        tapRow(screen, "有赞商城");
        YouZanBasicActivity shop = open(YouZanBasicActivity.class, opened(YouZanBasicActivity.class));
        // The shop screen holds its fragment in android.R.id.content.
        YouzanMallFragment mall = (YouzanMallFragment) shop.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String url = shadowOf(mall.getBrowser()).getLastLoadedUrl();
        // The shop's browser loads the backend base URL with the "#/home" fragment.
        assertEquals(server.baseUrl() + "#/home", url);
        assertTrue(Pages.get(url).contains("<h1>商城</h1>"));
    }

    @Test
    public void theCreationCentreLeadsToPublishingAnArticle() {
        logIn();
        View screen = userCentre();
        tapTopTab(screen, "创作中心");
        // The publish button is on the creation centre screen built from the opened intent.
        tap(open(CreationUserActivity.class, opened(CreationUserActivity.class)).findViewById(R.id.creation_publish));
        PublishCreationPage2Activity publish = open(PublishCreationPage2Activity.class, opened(PublishCreationPage2Activity.class));
        tap(publish.findViewById(R.id.article_content_hint));
        // The editor's intent is taken without a class check.
        ArticalPublishContentActivity2 editor = open(ArticalPublishContentActivity2.class, openedIntent());
        ((EditText) editor.findViewById(R.id.article_content_edit)).setText("<p>新开的书店。</p>");
        // Done returns the content to the publish screen.
        editor.findViewById(R.id.article_content_done).performClick();
        ((EditText) publish.findViewById(R.id.edt_article_title)).setText("街角书店");
        ViewGroup menu = publish.findViewById(R.id.fa_artical_operation);
        // The last entry of the operation menu is clicked before publishing.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        tap(publish.findViewById(R.id.button_publish));
        // Publishing asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_artical_publish_ok).performClick();
        // The publish screen finishes once the backend has accepted the article.
        Backend.await(publish::isFinishing);
        synchronized (server.state()) {
            List<CreationRoutes.Contribution> all = server.state().contributions;
            // The contribution is removed from the backend's list, so later tests do not see it.
            CreationRoutes.Contribution sent = all.remove(all.size() - 1);
            assertEquals("街角书店", sent.title);
            assertEquals("3", sent.channel); // the creation centre's isSubList
        }
    }

    @Test
    public void featuredColumnShowsItsArticlesAndOpensItsList() {
        State.Column news = server.state().column(1);
        String keyword = news.keyword;
        // This keyword marks column 1 as the user centre's featured column.
        news.keyword = "{\"个人中心精选栏目ID\":1}";
        try {
            View screen = userCentre();
            // The featured block appears only after its articles load.
            Backend.await(() -> screen.findViewById(R.id.shadow_layout2).getVisibility() == View.VISIBLE);
            assertEquals("新闻", text(screen, R.id.activite_name));
            tap(screen.findViewById(R.id.activite_more));
            assertEquals("新闻", ((NewColumn) opened(CarefullyColumnListActivity.class).getSerializableExtra("column")).columnName);
        } finally {
            // The keyword is put back even when a check fails, since the column is backend state.
            news.keyword = keyword;
        }
    }

    @Test
    public void leftMenuRowsOpenTheirScreens() {
        View screen = userCentre();
        tapRow(screen, "我的评论");
        // Logged out, "我的评论" opens nothing.
        openedNothing();
        tapRow(screen, "积分商城");
        // The points mall opens without a login.
        opened(CreditActivity.class);
        tapRow(screen, "有赞商城");
        // The shop row shows a dialog instead of opening.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapRow(screen, "邀请好友");
        // Logged out, the invite link has an empty code and a count of 0.
        assertTrue(opened(HomeInviteCodeWebViewActivity.class).getStringExtra("url").contains("invitecode_share?code=&num=0"));
        tapRow(screen, "用户协议");
        // The protocol page is taken from the opened intent's URL.
        assertTrue(openedIntent().getStringExtra("url").endsWith("/protocol.html"));

        logIn();
        app.isAgreePrivacy = true;
        // The camera permission is granted so that "扫一扫" opens its screen without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tapRow(screen, "站内信");
        assertEquals("站内信", opened(SystemMsgActivity.class).getStringExtra("title"));
        tapRow(screen, "有赞商城");
        opened(YouZanBasicActivity.class);
        tapRow(screen, "我的互动");
        opened(MyInteractionActivity.class);
        ListView menu = screen.findViewById(R.id.user_center_mlv);
        // The sixth menu row carries this icon name as its subtitle.
        assertEquals("icon_tab_my_zhuanjifen", ((ListPageState) menu.getItemAtPosition(5)).getSubtitle());
        tapRow(screen, "我的积分");
        assertEquals("我的积分", opened(HomeInviteCodeWebViewActivity.class).getStringExtra("columnName"));
        tapRow(screen, "我的评论");
        assertEquals(1, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        tapRow(screen, "我的收藏");
        assertEquals(4, opened(MyMemberCenterActivity.class).getIntExtra("mctype", 0));
        tapRow(screen, "搜索");
        assertEquals("0", opened(SearchNewsActivity.class).getStringExtra("columnId"));
        tapRow(screen, "电子报");
        opened(EPaperActivity.class);
        tapRow(screen, "爆料");
        opened(BaoLiaoActivity.class);
        tapRow(screen, "设置");
        opened(SettingActivity.class);
        tapRow(screen, "扫一扫");
        opened(ScanActivity.class);
        tapRow(screen, "邀请好友");
        // Logged in, the invite link carries the user's code.
        assertTrue(opened(HomeInviteCodeWebViewActivity.class).getStringExtra("url").contains("invitecode_share?code=CZ0001&num=0"));
        tapRow(screen, "举报");
        // The report screen is opened with targetType "0".
        assertEquals("0", opened(ReportActivity.class).getStringExtra("targetType"));
        tapRow(screen, "黑名单");
        opened(BlockListActivity.class);
        tapRow(screen, "隐私政策");
        // The privacy policy row opens the privacy page URL.
        assertTrue(openedIntent().getStringExtra("url").endsWith("/privacy.html"));
        tapRow(screen, "关于我们");
        opened(AboutActivity.class);
    }

    /** Switching the elder mode rebuilds the header; its pages and tabs still work. */
    @Test
    public void elderModeRebuildsTheHeader() {
        logIn();
        View screen = userCentre();
        // The flag is set on the app before the event is posted, so the header is rebuilt in elder
        // mode.
        app.olderVersion = true;
        EventBus.getDefault().post(new CommonEvents.OlderVersionEvent(true));
        // The rebuild runs as main-thread work, so the looper is run before checking.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The elder header shows the phone_tv view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phone_tv).getVisibility());
        assertEquals("城事读者", text(screen, R.id.top_tab_name));
        tapTopTab(screen, "圈子");
        // The tabs still open their screens after the rebuild.
        opened(MySocialActivity.class);
    }

    @Test
    public void eventsRefreshTheHeader() {
        logIn();
        app.configBean.FenceSetting.open_remuneration = true;
        View screen = userCentre();
        // The points event adds to the points in the user's info, so the info must have arrived
        // first.
        Backend.await(() -> UserManager.accountInfo != null);
        CommonEvents.JiFenMessageEvent points = new CommonEvents.JiFenMessageEvent();
        // 120 points plus 5 gives "125积分 >".
        points.addScores = 5;
        points.userReward = new AccountBaseInfo.userRewardBean();
        points.userReward.rewardUnit = "元";
        points.userReward.userRewardUrl = "http://127.0.0.1/reward";
        // The label shows canApplyRewardCount with the unit: "3元 >".
        points.userReward.canApplyRewardCount = "3";
        EventBus.getDefault().postSticky(points);
        // Each sticky event is checked right after it is posted, so its delivery happens during
        // the post call here.
        assertEquals("125积分 >", text(screen, R.id.top_tab_right_credit_tv));
        assertEquals("3元 >", text(screen, R.id.top_tab_right_remuneration_tv));
        tap(screen.findViewById(R.id.top_tab_right_remuneration_tv));
        // The reward URL from the event is passed to RemunerationActivity as web_url.
        assertEquals("http://127.0.0.1/reward", opened(RemunerationActivity.class).getStringExtra("web_url"));

        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EventBus.getDefault().postSticky(new CommonEvents.UserPicEvent(picture));
        // The header shows the same Bitmap object that was posted.
        assertSame(picture, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.top_tab_head)).getDrawable()).getBitmap());

        Account renamed = Account.objectFromData("{\"uid\":1,\"nickName\":\"新名字\",\"scores\":9}");
        EventBus.getDefault().postSticky(new CommonEvents.LoginRefreshEvent(renamed));
        // A login refresh puts the new nickname in the header.
        assertEquals("新名字", text(screen, R.id.top_tab_name));

        UserManager.isLoggedIn = false;
        // The cached login is removed and the flag cleared before the logout event, so the header
        // rebuilds as logged out.
        CacheManager.getInstance(app).remove("login");
        EventBus.getDefault().postSticky(new CommonEvents.LogoutEvent(true));
        assertEquals("点击登录", text(screen, R.id.top_tab_name));
        // The logged-out header shows the login area again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_header_new_login_lay).getVisibility());
    }
}

/*
 * Drives ShareManager against the local test backend and the ShareSDK platforms. It checks what
 * each share sends to a platform, the toast or EventBus ShareResultEvent that reports the outcome,
 * the share count and tracking event a page share produces, the mini program dialog, and the share
 * URL built for each content type. setUp points the app at the backend, fills in the device id and
 * theme config, and registers the test on the default EventBus so onShareResult collects results
 * in posting order. Flags set on the application's configBean are put back afterwards, because the
 * application object carries them into later tests.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvaren.czzx.R;
import com.belvaren.czzx.widget.materialdialogs.MaterialDialog;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonEvents;
import com.belvaren.czzx.welcome.beans.ConfigResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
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
import java.util.List;

import app.cache.CacheManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import server.BackendServer;
import support.Backend;

/** Sharing a page, a picture or a mini program, and the result that comes back. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private BackendServer server;
    private ReaderApplication app;
    private ShareManager manager;
    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test,
     * and index 0 is always the first result that test posts.
     */
    public final List<CommonEvents.ShareResultEvent> results = new ArrayList<>();

    /**
     * With no threadMode given, the subscriber runs on the posting thread, so an event posted
     * during a call is already in results when the call returns.
     */
    @Subscribe
    public void onShareResult(CommonEvents.ShareResultEvent event) {
        results.add(event);
    }

    @Before
    public void setUp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        app.configresponse = ConfigResponse.objectFromData("{\"theme\":{\"themeColor\":\"#D32F2F\"}}");
        manager = ShareManager.getInstance(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so without unregistering, a later post would still
        // reach this finished instance's list.
        EventBus.getDefault().unregister(this);
        // The page share test sets this to 1; resetting it here keeps that value out of later
        // tests even when an assertion in that test fails.
        app.configBean.ShareSetting.share_integral_scene = 0;
    }

    @Test
    public void aPictureGoesToThePlatformAndItsResultIsShown() {
        manager.sharePicture("http://img.example/a.png", null, ShareSDK.getPlatform(QQ.NAME));
        // The platform call and its result toast run through the main looper, so it is idled
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Platform.ShareParams sent = ShareSDK.getPlatform(QQ.NAME).getLastShare();
        // For a picture given by URL, the QQ platform must receive shareType 2 and that URL as
        // imageUrl.
        assertEquals(2, sent.get("shareType"));
        assertEquals("http://img.example/a.png", sent.get("imageUrl"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The next QZone share is made to report an error, so the second share, given only a local
        // path, must end in the failure toast.
        Platform.setShareResult(QZone.NAME, Platform.SHARE_ERROR);
        manager.sharePicture(null, "/sdcard/a.png", ShareSDK.getPlatform(QZone.NAME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败，请确认是否已安装该应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniProgramShareReportsItsResultOnTheBus() {
        // isShowWxMinProgram is still false here, and the call posts a failed result at once;
        // results.get(0) is read without idling the looper.
        ShareManager.shareWxMiniProgram(app, "gh_1", "pages/a", "", "/a.png", "http://a.example", null, "", "小程序", null, "11");
        assertFalse(results.get(0).ok);
        app.configBean.ShareSetting.isShowWxMinProgram = true;
        // These are the same arguments with the flag on. The share now reaches the Wechat
        // platform, and after idling a second event reports success with the "分享成功" message.
        ShareManager.shareWxMiniProgram(app, "gh_1", "pages/a", "", "/a.png", "http://a.example", null, "", "小程序", null, "11");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, ShareSDK.getPlatform(Wechat.NAME).getLastShare().get("shareType"));
        assertEquals("gh_1", ShareSDK.getPlatform(Wechat.NAME).getLastShare().get("wxUserName"));
        assertTrue(results.get(1).ok);
        assertEquals("分享成功", results.get(1).msg);
        // Resets the flag on the shared configBean so later tests see it off again.
        app.configBean.ShareSetting.isShowWxMinProgram = false;
    }

    @Test
    public void aSucceededPageShareCountsForTheArticleAndIsTracked() throws Exception {
        // Both the integral scene and the cached privacy approval are switched on before sharing,
        // and the test expects the successful share to reach the backend's count and the tracking
        // queue.
        app.configBean.ShareSetting.share_integral_scene = 1;
        CacheManager.getInstance(app).put("cache_private_where_or_not_approve", "true");
        // The backend State lives on between tests, so the count is compared with its value just
        // before the share rather than a fixed number.
        int before = server.state().article(201).shareCount;
        manager.setShareInfo("2", "201", "0", "9");
        // buildShareUrl for type "2" and id "201" gives the news_detail URL that the check below
        // finds in the text sent to the SinaWeibo platform.
        manager.shareNews("工作日延长办理时间", "政务服务中心延长办理时间", "", "", ShareManager.buildShareUrl("2", "201", "2", "", "0"),
                ShareSDK.getPlatform(SinaWeibo.NAME), "9", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(ShareSDK.getPlatform(SinaWeibo.NAME).getLastShare().get("text")).contains("/news_detail?newsid=201_zscz"));
        // The count is raised by a request whose answer runs on the main looper, so Backend.await
        // keeps idling until it is exactly one higher.
        Backend.await(() -> server.state().article(201).shareCount == before + 1);
        // Waits until the newest queued SensorsData event is shareEvent; its properties must then
        // name the platform as "weibo" and the article id as "201".
        Backend.await(() -> {
            List<JSONObject> events = SensorsDataAPI.sharedInstance().getQueuedEvents();
            return events.get(events.size() - 1).optString("event").equals("shareEvent");
        });
        List<JSONObject> events = SensorsDataAPI.sharedInstance().getQueuedEvents();
        JSONObject shared = events.get(events.size() - 1).getJSONObject("properties");
        assertEquals("weibo", shared.getString("platform"));
        assertEquals("201", shared.getString("article_id"));
    }

    @Test
    public void miniProgramDialogLaunchesThroughWeChat() {
        app.isAgreePrivacy = true;
        // The host activity goes through setup so that it is resumed and can show the dialog.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareManager.showMiniProgramDialog(host, host, "城事小程序", "gh_1", "pages/a");
        // The latest dialog Robolectric recorded is the one the call just opened.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.getCustomView().findViewById(R.id.mini_app_view_message);
        assertTrue(message.getText().toString().endsWith("城事小程序"));
        // Tapping the positive button in the custom view must close the dialog; only the dismissal
        // is checked.
        dialog.getCustomView().findViewById(R.id.mini_app_view_positive_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareUrlsByType() {
        // baseUrl ends with "/", so its last character is dropped before paths that start with "/"
        // are compared.
        String base = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        // Types "6", "4" and "21" each pick a path on the configured server (live_detail,
        // link_detail, news_detail) with the id plus "_zscz" as newsid. Type "20" instead puts its
        // fourth argument, "9", into a fixed activeInfo page and passes the id as a query value.
        assertEquals(base + "/live_detail?newsid=7_zscz", ShareManager.buildShareUrl("6", "7", "1", "", "0"));
        assertEquals(base + "/link_detail?newsid=7_zscz", ShareManager.buildShareUrl("4", "7", "1", "", "0"));
        assertEquals(base + "/news_detail?newsid=7_zscz", ShareManager.buildShareUrl("21", "7", "1", "", "0"));
        assertEquals("https://h5.newsapp.example/activeInfo/9_zscz.html?newsid=7", ShareManager.buildShareUrl("20", "7", "1", "9", "0"));
    }
}

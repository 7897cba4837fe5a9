/*
 * Opens the local-service list screens, the user's tip-offs, the subscription activities and the
 * e-paper against the local backend, with a login cached for user 1 before each test. Each screen
 * shows rows in list_view or a text in list_status. list() waits for either one, so both success
 * and failure can be asserted once it returns. Failure cases come from a removed login, an unknown
 * column id, a stopped server or expired tokens.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.baoliao.ui.MyTipOffsActivity;
import com.belvaren.czzx.digital.epaperhistory.EPaperActivity;
import com.belvaren.czzx.home.ui.WxActivityListActivity;
import com.belvaren.czzx.home.ui.service.ServiceColumnsActivity;
import com.belvaren.czzx.home.ui.service.SunColumnsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.cache.CacheManager;
import net.jalvovia.HttpClientProvider;
import server.BackendServer;
import support.Backend;

/** The list screens of local services, the user's tip-offs, subscription activities and the e-paper. */
@RunWith(RobolectricTestRunner.class)
public class LocalListsTest {
    private BackendServer server;
    private CacheManager cache;

    @Before
    public void setUp() {
        server = Backend.start();
        cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // The login is cached as JSON holding the uid; tests that need no user remove it.
        cache.put("login", "{\"uid\":1}");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.list_view);
        // Either outcome ends the wait: rows on success, a status text on failure.
        Backend.await(() -> list.getCount() > 0 || status(screen).length() > 0);
        return list;
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.list_status)).getText().toString();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.list_title)).getText().toString();
    }

    @Test
    public void myTipOffsNeedALogin() {
        MyTipOffsActivity mine = open(MyTipOffsActivity.class, new Intent());
        // The last row of the user's tip-offs ends with its reply count, and the progress view is
        // hidden once loading is done.
        assertTrue(list(mine).getItemAtPosition(list(mine).getCount() - 1).toString().endsWith("回复 1 条"));
        assertEquals(View.GONE, mine.findViewById(R.id.list_progress).getVisibility());

        cache.remove("login");
        MyTipOffsActivity nobody = open(MyTipOffsActivity.class, new Intent());
        assertEquals(0, list(nobody).getCount());
        assertEquals("加载失败", status(nobody));
    }

    @Test
    public void serviceAndSunColumnsAndAnExpiredToken() {
        ServiceColumnsActivity services = open(ServiceColumnsActivity.class, new Intent().putExtra("columnId", 600));
        assertEquals(3, list(services).getCount());
        assertEquals("本地服务", title(services));

        // Tokens expire between the two screens, yet the sun columns still load 3 rows, so a
        // refused token must not end the request.
        server.expireTokens();
        SunColumnsActivity sun = open(SunColumnsActivity.class, new Intent().putExtra("columnId", 500));
        assertEquals(3, list(sun).getCount());
        assertEquals("阳光政务", title(sun));

        // Column 999 does not exist, so the screen shows the failure text and no rows.
        SunColumnsActivity missing = open(SunColumnsActivity.class, new Intent().putExtra("columnId", 999));
        assertEquals(0, list(missing).getCount());
        assertEquals("加载失败", status(missing));
    }

    @Test
    public void aServiceListReleasedBeforeItsTokenCameGetsNoAnswer() {
        // With no cached token the presenter must fetch one first, and release comes before that
        // finishes.
        cache.remove("app_token");
        List<Object> answers = new ArrayList<>();
        ServiceColumnsPresenter presenter = new ServiceColumnsPresenter((column, columns) -> answers.add(column));
        presenter.loadServiceColumns(600);
        presenter.release();
        // Waits until the presenter has made its call and no request is still in flight; idling
        // the main looper then runs any posted callbacks, none of which may reach the listener.
        Backend.await(() -> presenter.call != null && HttpClientProvider.getSharedClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void anActivityIsSubscribedFromTheList() {
        WxActivityListActivity screen = open(WxActivityListActivity.class, new Intent());
        ListView list = list(screen);
        assertEquals(server.state().wxActivities.size(), list.getCount());
        int before = server.state().subMsgRequests.size();
        // Clicks position 1 with id 1, passing the first row's view as the clicked view.
        list.performItemClick(list.getChildAt(0), 1, 1);
        Backend.await(() -> status(screen).length() > 0);
        assertEquals("订阅成功", status(screen));
        synchronized (server.state()) { // taken back out: the backend is shared by the test classes
            // The request added by this click sits at index before, the size read just ahead of
            // it, and its templateId must match the expected template.
            assertEquals("tmpl-health", server.state().subMsgRequests.remove(before).getAsJsonObject("request").get("templateId").getAsString());
        }
    }

    @Test
    public void ePaperIssuesAndAFailedTokenFetch() {
        EPaperActivity paper = open(EPaperActivity.class, new Intent());
        assertTrue(list(paper).getItemAtPosition(0).toString().startsWith("2024-05-03"));
        assertEquals(View.GONE, paper.findViewById(R.id.list_progress).getVisibility());

        // Starting and then stopping a server gives a base URL where nothing listens, so the token
        // fetch, forced by removing app_token, cannot connect.
        BackendServer gone = BackendServer.start();
        gone.stop();
        paper.getSharedPreferences("settings", 0).edit().putString("base_url", gone.baseUrl()).commit();
        cache.remove("app_token");
        EPaperActivity failed = open(EPaperActivity.class, new Intent());
        assertEquals(0, list(failed).getCount());
        assertEquals("加载失败", status(failed));
        // The progress view is hidden on failure as well.
        assertEquals(View.GONE, failed.findViewById(R.id.list_progress).getVisibility());
    }
}

/*
 * Drives the message screens and presenters against a local backend with user 1 logged in. The
 * tests cover the system-message list and its read marking, failing read calls, clearing an
 * interaction badge and the push-history pages. Assertions that depend on network replies poll
 * with Backend.await. The server's shared state is inspected or altered directly, and altered
 * values are put back in finally blocks.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.push.PushHistoryListActivity;
import com.belvaren.czzx.systemMsg.SystemMsgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import callback.ResultCallback;
import server.BackendServer;
import server.Req;
import support.Backend;
import support.Login;
import views.PushHistoryView;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Login.asUser1();
    }

    /**
     * Joins each adapter item's string form with a ';' after it, e.g. items 1 and 2 give "1;2;",
     * so a whole list compares as one string.
     */
    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(list.getAdapter().getItem(i)).append(';');
        }
        return s.toString();
    }

    @Test
    public void aMessageOpenedShowsItsDetailsAndIsNoLongerUnread() {
        SystemMsgActivity activity = Robolectric.buildActivity(SystemMsgActivity.class,
                new Intent().putExtra("title", "站内信")).setup().get();
        ListView list = activity.findViewById(R.id.system_msg_list);
        // The list fills asynchronously; reading it before the first reply would see an empty
        // adapter.
        Backend.await(() -> list.getAdapter().getCount() > 0);
        assertEquals("1;2;", items(list));
        // Clicking position 0 opens the first message, and the await then needs both its detail
        // text and its removal from the unread list, leaving "2;".
        list.performItemClick(null, 0, 0);
        TextView detail = activity.findViewById(R.id.system_msg_detail);
        Backend.await(() -> detail.getText().toString().startsWith("系统维护通知") && items(list).equals("2;"));
        // The server records the reader's id, the user 1 logged in by setUp.
        assertTrue(server.state().sysMsgs.get(0).readBy.contains("1"));
    }

    @Test
    public void aReadAnsweredWithAnErrorStatusOrRefusedTokensReachesTheCaller() {
        AtomicReference<String> failed = new AtomicReference<>();
        ResultCallback<String> read = new ResultCallback<String>() {
            public void onStart() {
            }

            public void onSuccess(String result) {
            }

            public void onFailure(String result) {
                failed.set(result);
            }
        };
        // A second server answers not found on the read route, so pointing base_url at it makes
        // the read end with an HTTP error status.
        BackendServer other = BackendServer.start();
        other.route("/api/readAppSysMsg", r -> Req.Reply.notFound());
        try {
            // commit writes synchronously, so the presenter created next already sees the new base
            // URL.
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("base_url", other.baseUrl()).commit();
            new MessagePresenter(RuntimeEnvironment.getApplication(), null).readMessage("1", null, read);
            Backend.await(() -> failed.get() != null);
        } finally {
            other.stop();
        }

        // Every token that the server hands out has lapsed: the read ends after its retries.
        Backend.start();
        int lifetime = server.state().site.tokenLifetime;
        // A lifetime of zero makes every token arrive already lapsed; the old value is kept and
        // restored in finally so later tests on the shared server get working tokens.
        server.state().site.tokenLifetime = 0;
        // Cleared so the await below waits for this second failure instead of passing on the first
        // one.
        failed.set(null);
        try {
            new MessagePresenter(RuntimeEnvironment.getApplication(), null).readMessage("1", null, read);
            Backend.await(() -> failed.get() != null);
        } finally {
            server.state().site.tokenLifetime = lifetime;
        }
    }

    @Test
    public void clearingAnInteractionBadge() {
        new MessagePresenter(RuntimeEnvironment.getApplication(), null).removeInteraction("2");
        // Waits until no interaction of type 2 remains; exactly one other interaction must
        // survive, so only the matching type is removed.
        Backend.await(() -> server.state().interactions.stream().noneMatch(i -> i.type.equals("2")));
        assertEquals(1, server.state().interactions.size());
    }

    @Test
    public void pushHistoryPagesUntilItEnds() {
        PushHistoryListActivity activity = Robolectric.buildActivity(PushHistoryListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.push_history_list);
        View more = activity.findViewById(R.id.push_history_more);
        // The first page holds 10 items, and each click on more asks for the next page: here 2
        // more, giving 12.
        Backend.await(() -> list.getAdapter().getCount() == 10);
        assertEquals("政务服务中心延长办理时间", list.getAdapter().getItem(0));
        more.performClick();
        Backend.await(() -> list.getAdapter().getCount() == 12);
        assertEquals("城区新增三条公交线路", list.getAdapter().getItem(11));
        more.performClick();
        // The third request brings nothing new, so the footer hides itself while the rows already
        // shown stay.
        Backend.await(() -> more.getVisibility() == View.GONE);
        assertFalse(list.getAdapter().isEmpty());
    }

    @Test
    public void pushHistoryEndsWhenTheTokenIsStillRejectedAfterItsRetries() {
        List<Object> pages = new ArrayList<>();
        PushHistoryPresenter presenter = new PushHistoryPresenter(new PushHistoryView() {
            public void getNewData(ArrayList<HashMap<String, String>> data) {
                // Records each delivery as its size, or "none" for null, so the sequence of pages
                // can be compared as one list.
                pages.add(data == null ? "none" : data.size());
            }

            public void getNextData(ArrayList<HashMap<String, String>> data) {
                getNewData(data);
            }
        });
        presenter.refresh();
        Backend.await(() -> pages.size() == 1);
        // Tokens are refused after the first page, and retryCount is set to 3 before the next
        // request; the request is expected to end with a null page, recorded as "none".
        server.expireTokens();
        presenter.retryCount = 3;
        presenter.requestPushHistory();
        Backend.await(() -> pages.size() == 2);
        assertEquals(Arrays.asList(10, "none"), pages);
    }
}

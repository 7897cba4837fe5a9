/*
 * Tests the analytics tracker through the analytics SDK's queue of events: event names, the page
 * duration and the consent check. The SDK instance is shared, so the queue keeps events from
 * earlier tests. Each test therefore records the queue size before it starts and indexes its own
 * events from that offset. The session is an anonymous UserSession whose consent flag comes from a
 * field the test can toggle, while isTrackerEnabled stays true. This way consent is the only thing
 * that varies.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvaren.czzx.bean.NewColumn;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.analytics.tracker.GuangXiAnalyticsTracker;
import events.PageEvent;
import events.UserActionEvent;
import support.Backend;
import tracking.UserSession;

/** The analytics events: named, timed, and only with the user's consent. */
@RunWith(RobolectricTestRunner.class)
public class GuangXiAnalyticsTrackerTest {
    /**
     * The anonymous session reads this field on each call, so changing it takes effect on the next
     * event.
     */
    private boolean allowed = true;

    /**
     * The session's user id "1" is the value expected as uid and login_id in the assertions.
     */
    private final GuangXiAnalyticsTracker tracker = new GuangXiAnalyticsTracker(new UserSession() {
        public String getUserId() {
            return "1";
        }

        public String getPhoneNumber() {
            return "13800000000";
        }

        public boolean isTrackerEnabled() {
            return true;
        }

        public boolean isTrackingAllowed() {
            return allowed;
        }
    });

    private List<JSONObject> events(int atLeast) {
        // Waits until the queue holds at least atLeast events, because the events may be added
        // asynchronously.
        Backend.await(() -> SensorsDataAPI.sharedInstance().getQueuedEvents().size() >= atLeast);
        return SensorsDataAPI.sharedInstance().getQueuedEvents();
    }

    @Test
    public void pageStartAndEndAreSentUnderTheirNamesWithTheTimeBetween() throws Exception {
        // Events already queued are skipped; for example, with 5 queued, this test's events are at
        // indices 5 and 6.
        int before = SensorsDataAPI.sharedInstance().getQueuedEvents().size();
        PageEvent page = new PageEvent();
        page.column = new NewColumn();
        page.column.columnID = 1;
        page.column.columnName = "新闻";
        tracker.onPageBrowse(page);
        PageEvent end = new PageEvent();
        // The end event reuses the start's column object, so the tracker can pair the two when it
        // adds event_duration.
        end.column = page.column;
        end.end = true;
        tracker.onPageBrowse(end);
        List<JSONObject> events = events(before + 2);
        assertEquals("pageStartEvent", events.get(before).getString("event"));
        JSONObject ended = events.get(before + 1);
        assertEquals("pageEndEvent", ended.getString("event"));
        // The test checks only that event_duration is present, not its value.
        assertTrue(ended.getJSONObject("properties").has("event_duration"));
        assertEquals("1", ended.getJSONObject("properties").getString("uid"));
    }

    @Test
    public void loginIsTrackedOnlyWithConsent() throws Exception {
        // With consent off, this login must add nothing to the queue.
        allowed = false;
        int before = SensorsDataAPI.sharedInstance().getQueuedEvents().size();
        tracker.onLogin(new UserActionEvent());
        allowed = true;
        UserActionEvent search = new UserActionEvent();
        search.searchTerm = "公交";
        tracker.onSearch(search);
        tracker.onLogin(new UserActionEvent());
        List<JSONObject> events = events(before + 2);
        // An exact size of before + 2 proves the login sent without consent was dropped, not just
        // queued later.
        assertEquals(before + 2, events.size());
        // The search comes before the second login, so it sits at index before and the login at
        // before + 1.
        assertEquals("公交", events.get(before).getJSONObject("properties").getString("keyword"));
        assertEquals("loginEvent", events.get(before + 1).getString("event"));
        assertEquals("1", events.get(before + 1).getString("login_id"));
        // appversion is the version the test build reports.
        assertEquals("1.0.0", events.get(before + 1).getJSONObject("properties").getString("appversion"));
    }
}

/*
 * Opens the official's detail screen with a NewColumn extra and lets it load from the test
 * backend. The tests then check the news list, the description panel, the detail screen it opens,
 * a video that moves between its list row and full screen as the device turns, and paging with an
 * empty refresh. Backend.await polls until the screen's asynchronous loads show. Column 711 is
 * answered from the backend's data as it starts, while the paging test seeds its own column and
 * articles under the state lock.
 */
package com.belvaren.czzx.home.ui.political;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliplayer.model.widget.AliyunVodPlayerView;
import com.belvaren.czzx.R;
import com.belvaren.czzx.bean.NewColumn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;
import server.State;
import support.Backend;

/** An official's page as PoliticalColumnHelper opens it: news list, description and detail screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePoliticalDetailActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    private static HomePoliticalDetailActivity open(int columnId, String name) {
        // Builds and sets up the screen, then returns the activity itself.
        return start(columnId, name).get();
    }

    /**
     * The column carries the id and name under test; the description and imgUrl are the same in
     * every test.
     */
    private static ActivityController<HomePoliticalDetailActivity> start(int columnId, String name) {
        NewColumn column = new NewColumn();
        column.columnID = columnId;
        column.columnName = name;
        column.description = "市人民政府市长";
        column.imgUrl = "https://img.example/zhangwei.png";
        // setup runs create, start and resume, which is where the screen's requests begin.
        return Robolectric.buildActivity(HomePoliticalDetailActivity.class, new Intent().putExtra("political_column", column)).setup();
    }

    /** A finger pulls the list down from its top. */
    private static void pullDown(ListView list) {
        // All events share one down time, and each move's event time grows with its y, so the
        // gesture is one continuous drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // From y 50 at the down event the finger moves in 50-pixel steps to 600, eleven moves in
        // all, and lifts there: a 550-pixel drag downward.
        for (int y = 100; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    private static int rows(ListView list) {
        // Counts every position except the footers, so a load-more footer never counts as a row.
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void newsDescriptionAndDetails() {
        HomePoliticalDetailActivity page = open(711, "张伟");
        // The political view turning visible marks that the column's data has loaded.
        Backend.await(() -> page.findViewById(R.id.ll_political_view).getVisibility() == View.VISIBLE);
        ListView list = page.findViewById(R.id.lv_home_political_detail_newlist);
        assertEquals(2, rows(list));
        assertEquals(0, list.getFooterViewsCount());
        TextView top = page.findViewById(R.id.tv_political_detail_des_top);
        assertEquals("张伟，男，1970年生，现任市人民政府市长。", top.getText().toString());
        // The job line shows the column description that start put into the intent.
        assertEquals("市人民政府市长", ((TextView) page.findViewById(R.id.tv_political_detail_jop)).getText().toString());
        // The head image shows because the column has an imgUrl.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_home_political_item_head).getVisibility());

        // Showing the full description loads HTML into the web view with loadDataWithBaseURL and
        // hides the news list.
        page.findViewById(R.id.tv_show_political_detail_des).performClick();
        WebView des = page.findViewById(R.id.webview_political_detail_des_bottom);
        // The web view's content arrives asynchronously, so the test waits for the shadow to
        // record a loadDataWithBaseURL call.
        Backend.await(() -> shadowOf(des).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h3>张伟</h3><p>现任市人民政府市长，主持市政府全面工作。</p>", shadowOf(des).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, list.getVisibility());

        // Tapping the detail layout starts the user detail screen with the top description as
        // DetailDes, and that screen shows the same text.
        page.findViewById(R.id.detail_layout).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(top.getText().toString(), detail.getStringExtra("DetailDes"));
        PoliticalUserDetailActivity user = Robolectric.buildActivity(PoliticalUserDetailActivity.class, detail).setup().get();
        assertEquals(top.getText().toString(), ((TextView) user.findViewById(R.id.political_user_des)).getText().toString());
    }

    @Test
    public void aPlayingVideoGoesFullScreenInLandscapeAndBackInPortrait() {
        ActivityController<HomePoliticalDetailActivity> controller = start(711, "张伟");
        HomePoliticalDetailActivity page = controller.get();
        ListView list = page.findViewById(R.id.lv_home_political_detail_newlist);
        // Waits for both rows to load and for at least one item view to be laid out after the
        // headers.
        Backend.await(() -> rows(list) == 2 && list.getChildCount() > list.getHeaderViewsCount());
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        // The row's second child holds the player as its first child, so a change to the row
        // layout breaks this lookup.
        ViewGroup box = (ViewGroup) row.getChildAt(1);
        AliyunVodPlayerView player = (AliyunVodPlayerView) box.getChildAt(0);
        // The player is tapped before the screen turns.
        player.performClick();

        RuntimeEnvironment.setQualifiers("+land");
        // After the turn to landscape the player is taken out of its row box and put into
        // video_layout; turning back reverses this and hides video_layout again.
        controller.configurationChange();
        assertEquals(page.findViewById(R.id.video_layout), player.getParent());
        assertEquals(View.GONE, page.findViewById(R.id.frame_layout).getVisibility());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(box, player.getParent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.frame_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.video_layout).getVisibility());
    }

    @Test
    public void theNextPageAndAnEmptyRefresh() {
        // The backend answers from other threads, so the seeded column and its 25 articles are
        // added under the state's lock.
        synchronized (server.state()) {
            State.Column column = new State.Column();
            column.columnID = 7200;
            column.columnName = "李强";
            server.state().columns.add(column);
            for (int i = 1; i <= 25; i++) {
                State.Article a = new State.Article();
                // File ids run from 720001 to 720025, all in column 7200.
                a.fileID = 720000 + i;
                a.columnID = 7200;
                a.title = "李强动态" + i;
                a.content = "<p>" + i + "</p>";
                server.state().articles.add(a);
            }
        }
        HomePoliticalDetailActivity page = open(7200, "李强");
        ListView list = page.findViewById(R.id.lv_home_political_detail_newlist);
        Backend.await(() -> rows(list) == 19);
        // The last position is the footer, and clicking its view asks for the next page.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        Backend.await(() -> rows(list) == 24);
        // With the next page loaded the footer is gone, so no further page is offered.
        assertEquals(0, list.getFooterViewsCount());

        synchronized (server.state()) {
            // Removing every article of the column makes the next refresh come back empty.
            server.state().articles.removeIf(a -> a.columnID == 7200);
        }
        // The refresh is started by the pull-down gesture, after which the list must drop to no
        // rows.
        pullDown(list);
        Backend.await(() -> rows(list) == 0);
    }
}

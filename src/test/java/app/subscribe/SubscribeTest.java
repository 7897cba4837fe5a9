/*
 * Tests that MySubActivityK lists the subscribed columns, the ranking periods, and the ranking
 * shown after a period is tapped, with user 1 logged in against the local backend. The "cid" extra
 * is passed when the activity is opened. The config's userSubscribeEnable decides whether user-run
 * columns are listed. tearDown sets it back to 0 because the ReaderApplication config outlives a
 * single test.
 */
package app.subscribe;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.subscribe.ui.MySubActivityK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Login;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    @Before
    public void setUp() {
        Backend.start();
        Login.asUser1();
    }

    @After
    public void tearDown() {
        ReaderApplication.getInstace().configresponse.setUserSubscribeEnable(0);
    }

    /**
     * Joins each adapter item's string form, adding ';' after every item. An empty list gives "",
     * and each expected string ends in ';'.
     */
    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(list.getAdapter().getItem(i)).append(';');
        }
        return s.toString();
    }

    private static MySubActivityK open(String cid) {
        return Robolectric.buildActivity(MySubActivityK.class, new Intent().putExtra("cid", cid)).setup().get();
    }

    @Test
    public void subscribedColumnsAndTheRankingOfAPeriod() {
        MySubActivityK activity = open("1");
        ListView columns = activity.findViewById(R.id.sub_columns_list);
        ListView phases = activity.findViewById(R.id.rank_phase_list);
        ListView ranking = activity.findViewById(R.id.rank_list);
        // Both lists fill asynchronously, so the wait lasts until neither adapter is empty.
        Backend.await(() -> !columns.getAdapter().isEmpty() && !phases.getAdapter().isEmpty());
        assertEquals("交通出行;", items(columns));
        assertEquals("五月第一周;四月;", items(phases));
        // Taps position 0, the first period "五月第一周". The ranking list then loads the articles for
        // that period.
        phases.performItemClick(null, 0, 0);
        Backend.await(() -> !ranking.getAdapter().isEmpty());
        assertEquals("城区新增三条公交线路;滨江公园完成改造;本周天气以晴为主;", items(ranking));
    }

    @Test
    public void userRunColumnsOnlyWhenTheSiteEnablesThem() {
        // Set before the activity opens, because the columns are fetched while it is being set up.
        ReaderApplication.getInstace().configresponse.setUserSubscribeEnable(1);
        ListView columns = open("0").findViewById(R.id.sub_columns_list);
        Backend.await(() -> !columns.getAdapter().isEmpty());
        assertEquals("交通出行;政务公开;读者说;", items(columns));
    }
}

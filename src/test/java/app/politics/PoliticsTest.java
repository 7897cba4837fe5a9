/*
 * Runs the politics screens against the local backend with user 1 logged in. The tests cover the
 * board for a column id, its keyword search, question details and stats, posting a question with
 * an uploaded video, the user's own list and the column cards built by PoliticalColumnHelper. The
 * helpers read list rows without the load-more footer and seed extra questions into the server's
 * state under its lock. Counts such as 10 then 12 therefore show one full page followed by a short
 * last page.
 */
package app.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.bean.NewColumn;
import com.belvaren.czzx.home.ui.HomePoliticalActivity;
import com.belvaren.czzx.home.ui.political.HomePoliticalDetailActivity;
import com.belvaren.czzx.political.ui.MyPoliticalListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.cache.CacheManager;
import app.political.column.PoliticalColumnHelper;
import callback.ResultCallback;
import server.BackendServer;
import server.PoliticsRoutes.Question;
import support.Backend;
import support.Login;

/** The politics board, search, questions and their uploads, the user's own list and the column cards, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class PoliticsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Login.asUser1();
    }

    /**
     * Opens the board for a column through the thisAttID extra, with a parent column name; setup
     * drives the activity through create, start and resume so its loading begins.
     */
    private static HomePoliticalActivity board(int columnId) {
        return Robolectric.buildActivity(HomePoliticalActivity.class, new Intent().putExtra("thisAttID", columnId)
                .putExtra("theParentColumnName", "问政")).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Appends only data rows: the loop stops before the footer positions, and each row's string
     * form ends with a newline.
     */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            all.append(list.getItemAtPosition(i)).append('\n');
        }
        return all.toString();
    }

    /** The list's "load more" footer. */
    private static View more(ListView list) {
        // Takes the view at the last adapter position, where the footer sits after the data rows.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static int count(ListView list) {
        // Rows minus footers, e.g. 12 questions plus one footer give getCount() 13 and a count of
        // 12.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** n questions of uid to board whose titles hold word. */
    private void ask(int n, String uid, String word, String board) {
        // Holding the state's lock keeps the backend threads from reading the question list while
        // it grows.
        synchronized (server.state()) {
            for (int i = 0; i < n; i++) {
                Question q = new Question();
                // Each new id is one above the current maximum, so ids stay unique; getAsInt
                // throws on an empty list, so the seed data must hold at least one question.
                q.id = server.state().politics.questions.stream().mapToInt(x -> x.id).max().getAsInt() + 1;
                q.uid = uid;
                q.acceptDep = board;
                // Titles are word plus the index, e.g. word0 up to word11, so every one contains
                // word and a search for it matches them all.
                q.title = word + i;
                q.content = "内容";
                server.state().politics.questions.add(q);
            }
        }
    }

    @Test
    public void theBoardShowsCatalogColumnsAndItsPublicQuestions() {
        HomePoliticalActivity board = board(701);
        ListView list = board.findViewById(R.id.political_list);
        // Three loads arrive separately, so the wait needs the question list, the columns text and
        // the group spinner all filled.
        Backend.await(() -> count(list) > 0 && text(board, R.id.political_columns).length() > 0
                && ((Spinner) board.findViewById(R.id.political_group)).getCount() > 0);
        assertEquals(3, ((Spinner) board.findViewById(R.id.political_group)).getCount());
        assertTrue(text(board, R.id.political_columns).contains("张伟"));
        assertTrue(rows(list).contains("公交末班车能否延后"));
        // A question that is not among this board's public questions must not show.
        assertFalse(rows(list).contains("建议增设公交站"));

        int at = 0;
        // Searches by prefix because a row's string form begins with the question's title.
        while (!list.getItemAtPosition(at).toString().startsWith("公交末班车能否延后")) {
            at++;
        }
        list.performItemClick(null, at, 0);
        // The click loads the detail and the stat separately, so both texts must be filled before
        // checking.
        Backend.await(() -> text(board, R.id.political_stat).length() > 0 && text(board, R.id.political_detail).length() > 0);
        assertTrue(text(board, R.id.political_detail).contains("已转交交通局研究"));
        assertTrue(text(board, R.id.political_stat).contains("回复 1"));
    }

    @Test
    public void refusedTokensEndAQuestionsStatWithAnError() {
        HomePoliticalActivity board = board(701);
        Backend.await(() -> count(board.findViewById(R.id.political_list)) > 0);
        int lifetime = server.state().site.tokenLifetime;
        // Zero lifetime makes every token arrive expired, and removing the cached app_token forces
        // a fresh fetch, so loadStat can only end in the load-failure text.
        server.state().site.tokenLifetime = 0;
        try {
            CacheManager.getInstance(board).remove("app_token");
            // The stat is requested for the first question's id, passed as a string.
            new PoliticalPresenter(board, board).loadStat(String.valueOf(server.state().politics.questions.get(0).id));
            Backend.await(() -> board.getString(R.string.load_fail).equals(text(board, R.id.political_status)));
        } finally {
            server.state().site.tokenLifetime = lifetime;
        }
    }

    @Test
    public void theBoardAndTheSearchPage() {
        // Twelve matching questions on board 790 give one full page of 10 and a last page of 2.
        ask(12, "2", "路灯报修", "790");
        HomePoliticalActivity board = board(790);
        ListView list = board.findViewById(R.id.political_list);
        Backend.await(() -> count(list) == 10);
        more(list).performClick();
        Backend.await(() -> count(list) == 12);
        // After the short page the footer is hidden, since no further page remains.
        assertEquals(View.GONE, more(list).getVisibility());

        ((TextView) board.findViewById(R.id.political_keyword)).setText("路灯报修");
        board.findViewById(R.id.political_search).performClick();
        // A search restarts paging: the list drops back to 10 rows, then the footer loads the
        // other 2.
        Backend.await(() -> count(list) == 10);
        more(list).performClick();
        Backend.await(() -> count(list) == 12);

        ((TextView) board.findViewById(R.id.political_keyword)).setText("  ");
        board.findViewById(R.id.political_search).performClick();
        assertEquals("请输入关键词", text(board, R.id.political_status));
        assertEquals(12, count(list));
    }

    @Test
    public void aQuestionWithAVideoReachesMyListAndTheSearch() throws Exception {
        HomePoliticalActivity board = board(701);
        // The region spinner fills from the backend, and selecting index 1 later needs it loaded.
        Backend.await(() -> ((Spinner) board.findViewById(R.id.political_region)).getCount() > 0);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.mp4");
        Files.write(clip.toPath(), "video bytes".getBytes());
        board.findViewById(R.id.political_add_media).performClick();
        ShadowActivity shadow = shadowOf(board);
        // Answers the picker that the add-media button started with the clip's file URI and a
        // video type, as a gallery would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setDataAndType(Uri.fromFile(clip), "video/mp4"));
        Backend.await(() -> "附件已上传".equals(text(board, R.id.political_status)));

        ((TextView) board.findViewById(R.id.political_ask_title)).setText("夜市噪音扰民");
        ((TextView) board.findViewById(R.id.political_ask_content)).setText("河堤夜市每晚营业到凌晨。");
        ((Spinner) board.findViewById(R.id.political_region)).setSelection(1);
        board.findViewById(R.id.political_submit).performClick();
        Backend.await(() -> "提交成功".equals(text(board, R.id.political_status)));
        Question q = server.state().politics.questions.stream().filter(x -> "夜市噪音扰民".equals(x.title)).findFirst().get();
        assertEquals("1", q.uid);
        assertEquals("701", q.acceptDep);
        // Spinner index 1 ends up stored as region id "2".
        assertEquals("2", q.regionID);
        // The stored video URL holds /files/ followed by a name; 7 is the length of "/files/", so
        // the substring is the key under which the server kept the upload.
        assertTrue(server.state().files.containsKey(q.videoUrl.substring(q.videoUrl.indexOf("/files/") + 7)));

        MyPoliticalListActivity mine = Robolectric.buildActivity(MyPoliticalListActivity.class,
                new Intent().putExtra("columnName", "我的问政").putExtra("isMyPolitical", true)).setup().get();
        ListView myList = mine.findViewById(R.id.list_view);
        Backend.await(() -> count(myList) > 0);
        // The new question comes first in the user's own list.
        assertTrue(rows(myList).startsWith("夜市噪音扰民"));

        ((TextView) board.findViewById(R.id.political_keyword)).setText("夜市");
        board.findViewById(R.id.political_search).performClick();
        ListView list = board.findViewById(R.id.political_list);
        // The search for a word found only in the new title returns exactly that question.
        Backend.await(() -> rows(list).startsWith("夜市噪音扰民") && count(list) == 1);
    }

    @Test
    public void aQuestionNeedsALogin() {
        // Without the cached login the submit must fail and leave no question on the server.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("login");
        HomePoliticalActivity board = board(701);
        ((TextView) board.findViewById(R.id.political_ask_title)).setText("无人登录的提问");
        ((TextView) board.findViewById(R.id.political_ask_content)).setText("内容");
        board.findViewById(R.id.political_submit).performClick();
        Backend.await(() -> "提交失败".equals(text(board, R.id.political_status)));
        assertFalse(server.state().politics.questions.stream().anyMatch(q -> "无人登录的提问".equals(q.title)));
    }

    @Test
    public void myListPagesOnlyMyQuestions() {
        // Eleven new questions of user 1 on another board push the user's list past one page of
        // 10.
        ask(11, "1", "我的第", "791");
        MyPoliticalListActivity mine = Robolectric.buildActivity(MyPoliticalListActivity.class,
                new Intent().putExtra("columnName", "我的问政")).setup().get();
        ListView list = mine.findViewById(R.id.list_view);
        Backend.await(() -> count(list) == 10);
        more(list).performClick();
        Backend.await(() -> count(list) > 10);
        assertTrue(rows(list).contains("公交末班车能否延后"));
        // Only the user's own questions may page in, and the footer hides once the last page
        // arrives.
        assertFalse(rows(list).contains("电梯"));
        assertEquals(View.GONE, more(list).getVisibility());
    }

    @Test
    public void columnCardsOpenTheBoardOrTheOfficialsPage() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PoliticalColumnHelper helper = new PoliticalColumnHelper(host);
        // Raw ResultCallback: the reply arrives as an Object, a JSON string whose list array holds
        // the cards.
        helper.fetchColumns(0, new ResultCallback() {
            public void onStart() {
            }

            public void onSuccess(Object result) {
                reply.set(result);
            }

            public void onFailure(Object result) {
                reply.set("failed");
            }
        });
        Backend.await(() -> reply.get() != null);
        JSONArray cards = new JSONObject((String) reply.get()).getJSONArray("list");
        assertEquals(3, cards.length());

        // Cards 0 and 2 are checked: the first opens a board, the third an official's detail page.
        for (int i : new int[]{0, 2}) {
            JSONObject card = cards.getJSONObject(i);
            // Gson turns the card JSON into the NewColumn passed to bindColumnView, while the same
            // JSON also goes into map under "column".
            NewColumn column = new com.google.gson.Gson().fromJson(card.toString(), NewColumn.class);
            TextView name = new TextView(host);
            TextView description = new TextView(host);
            View row = new View(host);
            HashMap<String, String> map = new HashMap<>();
            map.put("column", card.toString());
            helper.bindColumnView(host, new HashMap(), column, map, name, description, new ImageView(host), row, false);
            assertEquals(column.description, description.getText().toString());
            // Advances the system clock one second before each click, so the clicks on the two
            // cards are spaced apart in time.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
            row.performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            // Card 0 opens the board for column 701, and card 2 passes its column as a
            // serializable extra.
            if (i == 0) {
                assertEquals(HomePoliticalActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(701, opened.getIntExtra("thisAttID", 0));
            } else {
                assertEquals(HomePoliticalDetailActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("张伟", ((NewColumn) opened.getSerializableExtra("political_column")).columnName);
            }
        }
    }
}

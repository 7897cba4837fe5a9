/*
 * Drives the question board screens against the backend as user 1. It covers a board's question
 * list and an answered question's detail, and following a board and asking a question, both of
 * which then show in the user's own lists. It also refuses an empty question, fails a send when
 * the server answers not found, and has the presenter deliver empty lists when no server answers.
 * board opens board "1" and returns only once its questions have loaded.
 */
package torberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.torbeRix.bean.MyAskBarFollowsBean;
import com.belvaren.czzx.torbeRix.bean.MyAskBarQuestionBean;
import com.belvaren.czzx.torbeRix.ui.AskBarDetailActivity;
import com.belvaren.czzx.torbeRix.ui.MyAskBarActivity;
import com.belvaren.czzx.torbeRix.ui.TorbeRixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.cache.CacheManager;
import askbarview.MyAskBarFollowsView;
import askbarview.MyAskBarQuestionView;
import server.BackendServer;
import server.Req;
import support.Backend;
import support.Login;
import torberix.presenter.MyAskBarListPresenter;

@RunWith(RobolectricTestRunner.class)
public class TorbeRixTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Login.asUser1();
    }

    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(list.getAdapter().getItem(i)).append(';');
        }
        return s.toString();
    }

    private static TorbeRixActivity board() {
        // "1" is a seeded board; because of the wait, callers can read the question list as soon
        // as this returns.
        TorbeRixActivity board = Robolectric.buildActivity(TorbeRixActivity.class, new Intent().putExtra("aid", "1")).setup().get();
        ListView questions = board.findViewById(R.id.list_view);
        Backend.await(() -> !questions.getAdapter().isEmpty());
        return board;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aBoardsQuestionsAndAnAnsweredQuestion() {
        TorbeRixActivity board = board();
        assertEquals("城事问答", text(board, R.id.list_title));
        ListView questions = board.findViewById(R.id.list_view);
        // Each question prints with its answer count; the answered one, "（1 个回答）", is listed last.
        assertTrue(items(questions).endsWith("社保卡丢了怎么补办？（1 个回答）;"));
        questions.performItemClick(null, questions.getCount() - 1, 0);
        // Robolectric does not launch the started activity, so its intent is taken from the shadow
        // and the detail screen is built from it.
        Intent opened = shadowOf(board).getNextStartedActivity();
        AskBarDetailActivity detail = Robolectric.buildActivity(AskBarDetailActivity.class, opened).setup().get();
        ListView answers = detail.findViewById(R.id.list_view);
        Backend.await(() -> !answers.getAdapter().isEmpty());
        assertEquals("社保卡丢了怎么补办？", text(detail, R.id.list_title));
        assertEquals("编辑部: 可在政务服务平台在线申请补办。;", items(answers));
    }

    @Test
    public void followingABoardAndAskingListOnTheBoardAndUnderTheUsersQuestions() {
        TorbeRixActivity board = board();
        Button follow = board.findViewById(R.id.board_follow);
        // Follows persist in State across tests, so the expected button text depends on whether
        // user 1 already follows board 1. If so, the first click unfollows ("关注") and a second
        // click follows again; either way the board ends up followed.
        boolean followed = server.state().board("1").followers.contains(1);
        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals(followed ? "关注" : "已关注"));
        if (followed) {
            follow.performClick();
            Backend.await(() -> follow.getText().toString().equals("已关注"));
        }
        assertTrue(server.state().board("1").followers.contains(1));

        ((EditText) board.findViewById(R.id.question_input)).setText("夜班车几点收班？");
        board.findViewById(R.id.question_send).performClick();
        ListView questions = board.findViewById(R.id.list_view);
        // The new question is listed first with 0 answers, and the "提问成功" toast confirms the send.
        Backend.await(() -> items(questions).startsWith("夜班车几点收班？（0 个回答）;"));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());

        MyAskBarActivity mine = Robolectric.buildActivity(MyAskBarActivity.class).setup().get();
        ListView asked = mine.findViewById(R.id.my_question_list);
        ListView boards = mine.findViewById(R.id.my_board_list);
        // Both lists load in separate requests, so the wait covers both.
        Backend.await(() -> !asked.getAdapter().isEmpty() && !boards.getAdapter().isEmpty());
        assertTrue(items(asked).startsWith("夜班车几点收班？（0 个回答）;"));
        assertEquals("城事问答;", items(boards));
    }

    @Test
    public void anEmptyQuestionIsRefusedAndAnErrorStatusFails() {
        TorbeRixActivity board = board();
        // The count is read first because State keeps questions from other tests.
        int before = server.state().questions.size();
        board.findViewById(R.id.question_send).performClick();
        Backend.await(() -> "请输入问题内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.state().questions.size());

        BackendServer failing = BackendServer.start();
        // A second server answers this one route with not found. Switching base_url in the
        // settings preferences sends the next question there, so the board must show load_fail as
        // its status.
        failing.route("/api/addTorbeRixQuestionDy", r -> Req.Reply.notFound());
        board.getSharedPreferences("settings", 0).edit().putString("base_url", failing.baseUrl()).commit();
        ((EditText) board.findViewById(R.id.question_input)).setText("无人接收的问题");
        board.findViewById(R.id.question_send).performClick();
        Backend.await(() -> board.getString(R.string.load_fail).equals(text(board, R.id.list_status)));
        // The extra server is stopped once its failing answer has been seen.
        failing.stop();
    }

    @Test
    public void failedLoadsOfMyBoardsAndQuestionsGiveEmptyLists() {
        // Starting and then stopping a server gives a base URL where nothing listens, so every
        // request fails.
        BackendServer gone = BackendServer.start();
        gone.stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("base_url", gone.baseUrl()).commit();
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("app_token");
        List<String> seen = new ArrayList<>();
        MyAskBarListPresenter presenter = new MyAskBarListPresenter(RuntimeEnvironment.getApplication(),
                (MyAskBarQuestionView) list -> {
                    for (MyAskBarQuestionBean.ListEntity q : list) {
                        seen.add(q.content);
                    }
                    seen.add("questions empty " + list.isEmpty());
                },
                (MyAskBarFollowsView) list -> {
                    for (MyAskBarFollowsBean.ListEntity b : list) {
                        seen.add(b.title);
                    }
                    seen.add("boards empty " + list.isEmpty());
                });
        presenter.loadMyFollows("1", "");
        presenter.loadMyQuestions("1", "");
        Backend.await(() -> seen.size() == 2);
        assertTrue(seen.contains("questions empty true") && seen.contains("boards empty true"));
    }
}

/*
 * Drives the topic screens against the backend as seeded user 1. It covers a catalog's topic list
 * opening a topic with its ad, discussions and selected content, and a missing topic. It posts a
 * discussion with a picked picture and finds it in the user's own lists. It also has a presenter
 * page arrive after a refresh starts, and refuses an empty discussion. Lists are compared through
 * items, so the checks depend on how each adapter item prints.
 */
package topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.topicPlus.bean.MyTopicCommentBean;
import com.belvaren.czzx.topicPlus.ui.MyTopicPlusHomeActivity;
import com.belvaren.czzx.topicPlus.ui.TopicDetailActivity;
import com.belvaren.czzx.topicPlus.ui.TopicListActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.CommunityRoutes;
import support.Backend;
import support.Login;
import support.Picker;
import topic.presenter.MyCommentsPresenter;
import topic.view.MyCommentsView;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Login.asUser1();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Joins every adapter item, footer included, with ';'; an item that is null prints as "null".
     */
    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(list.getAdapter().getItem(i)).append(';');
        }
        return s.toString();
    }

    private static TopicDetailActivity topic(String id) {
        // The topic id goes in as the string extra "topicID", the same key the list screen's click
        // puts in its intent.
        return Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("topicID", id)).setup().get();
    }

    @Test
    public void aCatalogsTopicsOpenWithTheirAdsDiscussionsAndContent() {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, new Intent().putExtra("catalogID", 1)).setup().get();
        ListView topics = list.findViewById(R.id.list_view);
        // Waits for more than one item because the footer is counted even while the list has no
        // topics.
        Backend.await(() -> topics.getAdapter().getCount() > 1);
        assertEquals("滨江公园新面貌;公交线路怎么改;null;", items(topics)); // the footer is the last item
        // Position 1 is the second row, "公交线路怎么改", and the intent it starts must carry topicID
        // "1".
        topics.performItemClick(null, 1, 1);
        Intent opened = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("topicID"));

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, opened).setup().get();
        ListView discussions = detail.findViewById(R.id.list_view);
        // The discussions and the ad arrive in separate requests, so the wait covers both.
        Backend.await(() -> !discussions.getAdapter().isEmpty() && !text(detail, R.id.topic_adv).isEmpty());
        assertEquals("公交线路怎么改", text(detail, R.id.list_title));
        assertEquals("新线路时刻表", text(detail, R.id.topic_adv));
        assertTrue(items(discussions).endsWith("城事读者: 新线路经过高铁站，很方便。;东区居民: 希望增开夜班车。;"));
        // Clicking the last row must load that discussion's text into the content view.
        discussions.performItemClick(null, discussions.getCount() - 1, 0);
        Backend.await(() -> !text(detail, R.id.topic_discuss_content).isEmpty());
        assertEquals("东区居民: 希望增开夜班车。", text(detail, R.id.topic_discuss_content));

        // Topic "99" is not in the seeded data, so its screen must report "话题不存在" as the status.
        TopicDetailActivity missing = topic("99");
        Backend.await(() -> !text(missing, R.id.list_status).isEmpty());
        assertEquals("话题不存在", text(missing, R.id.list_status));
    }

    @Test
    public void aDiscussionWithAPictureListsUnderTheTopicAndTheUsersDiscussions() {
        // Permissions and the privacy agreement are set first so the screen can open the picker
        // when its button is tapped.
        Picker.allow();
        TopicDetailActivity detail = topic("2");
        detail.findViewById(R.id.discuss_pick).performClick();
        Picker.pick(detail, "park.jpg");
        assertEquals("已选 1 张", text(detail, R.id.discuss_images));
        ((EditText) detail.findViewById(R.id.discuss_input)).setText("湖边新修了步道");
        detail.findViewById(R.id.discuss_send).performClick();
        ListView discussions = detail.findViewById(R.id.list_view);
        // The new discussion is listed first, shown as user 1's nick name followed by its text.
        Backend.await(() -> items(discussions).startsWith("城事读者: 湖边新修了步道;"));
        // The posted discussion is the last one in State. The part of its first picture URL after
        // "/files/" (7 characters) must be a stored file key, which shows the picture was
        // uploaded.
        CommunityRoutes.Discussion posted = server.state().discussions.get(server.state().discussions.size() - 1);
        String url = posted.pics.get(0);
        assertTrue(url, server.state().files.containsKey(url.substring(url.indexOf("/files/") + 7)));

        MyTopicPlusHomeActivity mine = Robolectric.buildActivity(MyTopicPlusHomeActivity.class,
                new Intent().putExtra("myTopicTitle", "我的话题")).setup().get();
        ListView comments = mine.findViewById(R.id.my_comment_list);
        ListView follows = mine.findViewById(R.id.my_follow_list);
        ListView discussed = mine.findViewById(R.id.my_discuss_list);
        // The three lists load in separate requests, so the wait covers all of them.
        Backend.await(() -> !comments.getAdapter().isEmpty() && !follows.getAdapter().isEmpty() && !discussed.getAdapter().isEmpty());
        assertTrue(items(discussed).startsWith("湖边新修了步道;"));
        assertEquals("公交线路怎么改;", items(follows));
        assertEquals("东区居民: 同意，换乘省事多了。;", items(comments));
    }

    @Test
    public void aLatePageIsAppendedAfterARefreshStarts() {
        java.util.List<String> calls = new java.util.ArrayList<>();
        // The view records only which callback ran, not the lists it received.
        MyCommentsView view = new MyCommentsView() {
            @Override
            public void showComments(ArrayList<MyTopicCommentBean> list, String msg) {
                calls.add("show");
            }

            @Override
            public void appendComments(ArrayList<MyTopicCommentBean> list, String msg) {
                calls.add("append");
            }
        };
        MyCommentsPresenter comments = new MyCommentsPresenter(RuntimeEnvironment.getApplication(), 0, view);
        // A page is requested and a refresh is started before either has answered, so both
        // requests are in flight together.
        comments.loadNextPage(1, 2);
        comments.refresh();
        Backend.await(() -> calls.size() == 2);
        // The answers can arrive in either order, so the calls are sorted first. One show and one
        // append means the earlier page was still appended rather than dropped because of the
        // refresh.
        java.util.Collections.sort(calls);
        assertEquals("[append, show]", calls.toString());
    }

    @Test
    public void anEmptyDiscussionIsRefused() {
        // The count is read first because State keeps discussions from other tests.
        int before = server.state().discussions.size();
        TopicDetailActivity detail = topic("3");
        // With the input left empty, the tap must set the status message and post nothing to the
        // server.
        detail.findViewById(R.id.discuss_send).performClick();
        Backend.await(() -> "请输入讨论内容".equals(text(detail, R.id.list_status)));
        assertEquals(before, server.state().discussions.size());
    }
}

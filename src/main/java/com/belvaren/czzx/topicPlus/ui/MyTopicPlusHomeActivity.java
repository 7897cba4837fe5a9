/*
 * Shows three lists of the user's topic data: their discussions, the topics they follow, and
 * comments on their discussions. MyDiscussPresenter fills the first two and MyCommentsPresenter
 * the third, each through its view callback. Every callback clears its own adapter first, and any
 * failure writes to one shared status line.
 */
package com.belvaren.czzx.topicPlus.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.topicPlus.bean.MyTopicCommentBean;
import com.belvaren.czzx.topicPlus.bean.TopicDetailDiscussListResponse;
import com.belvaren.czzx.topicPlus.bean.TopicListBean;

import java.util.ArrayList;

import topic.presenter.MyCommentsPresenter;
import topic.presenter.MyDiscussPresenter;
import topic.view.MyCommentsView;
import topic.view.MyDiscussView;
import topic.view.MyFollowView;

/**
 * The user's topics: their discussions, the topics they follow and the comments on their
 * discussions. Extras: myTopicTitle or columnName (the title), mctype.
 */
public class MyTopicPlusHomeActivity extends BaseActivity implements MyDiscussView, MyFollowView, MyCommentsView {
    private String title;
    private MyDiscussPresenter discussPresenter;
    private ArrayAdapter<String> discussAdapter, followAdapter, commentAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Uses myTopicTitle when present and falls back to columnName. If both are absent,
        // initView shows the my_topics string.
        title = extras.getString("myTopicTitle", extras.getString("columnName"));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_topic;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(title != null ? title : getString(R.string.my_topics));
        // Each adapter is created with no backing list, so callbacks fill it through clear and
        // add.
        discussAdapter = adapter(R.id.my_discuss_list);
        followAdapter = adapter(R.id.my_follow_list);
        commentAdapter = adapter(R.id.my_comment_list);
    }

    private ArrayAdapter<String> adapter(int listId) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(listId)).setAdapter(adapter);
        return adapter;
    }

    @Override
    protected void initData() {
        // The uid comes from the account info map and is passed to both requests.
        String uid = CommonParams.getAccountInfo().get("uid");
        discussPresenter = new MyDiscussPresenter(this, this, this);
        // Page "1" of the discussions, with no extra filter.
        discussPresenter.loadMyDiscussList(uid, "1", null);
        discussPresenter.loadMyFollowList(uid, "1");
        // The comments presenter is not kept. refresh answers through showComments.
        new MyCommentsPresenter(this, 0, this).refresh();
    }

    @Override
    protected void onDestroy() {
        // Releases the discussion presenter.
        discussPresenter.release();
        super.onDestroy();
    }

    @Override
    public void getTopicDiscussList(TopicDetailDiscussListResponse list) {
        // Cleared before the null check, so a failed load leaves the section empty rather than
        // showing stale rows.
        discussAdapter.clear();
        if (list == null || list.getList() == null) {
            // Passes an empty message, so the status always shows load_fail here.
            failed("");
            return;
        }
        for (TopicDetailDiscussListResponse.ListBean discuss : list.getList()) {
            discussAdapter.add(discuss.content);
        }
    }

    @Override
    public void getTopicFollow(TopicListBean list) {
        followAdapter.clear();
        if (list == null || list.getList() == null) {
            failed("");
            return;
        }
        for (TopicListBean.ListBean topic : list.getList()) {
            followAdapter.add(topic.title);
        }
    }

    @Override
    public void showComments(ArrayList<MyTopicCommentBean> list, String msg) {
        // A refresh empties the comments, then shares the append path used for later pages.
        commentAdapter.clear();
        appendComments(list, msg);
    }

    @Override
    public void appendComments(ArrayList<MyTopicCommentBean> list, String msg) {
        // A null page reports msg, or load_fail when msg is empty. Rows added earlier stay.
        if (list == null) {
            failed(msg);
            return;
        }
        for (MyTopicCommentBean comment : list) {
            commentAdapter.add(comment.userName + ": " + comment.content);
        }
    }

    /**
     * All three sections write to the same status view, so the last failure reported wins.
     */
    private void failed(String msg) {
        ((TextView) findViewById(R.id.list_status)).setText(msg == null || msg.isEmpty() ? getString(R.string.load_fail) : msg);
    }
}

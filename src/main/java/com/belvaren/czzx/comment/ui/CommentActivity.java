/*
 * Shows an article's hot comments and a paged list of its other comments, and posts new comments.
 * onCreate reads the article's ids from the intent, attaches the adapters, then asks
 * CommentListPresenter for the hot comments and the first page. The presenter answers through the
 * CommentListView callbacks, which fill the lists and store the paging cursor used by the more
 * button. CommentActionPresenter answers a post through isCommitCommentSucess; on success it
 * empties the input box and reloads from the first page.
 */
package com.belvaren.czzx.comment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.comment.bean.NewsComment;
import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.comment.CommentHelper;
import comment.CommentActionPresenter;
import comment.CommentListPresenter;
import toast.ToastUtils;
import ui.CommentActionView;
import ui.CommentListView;

/**
 * An article's comments, hot ones first, and the box to post one.
 */
public class CommentActivity extends Activity implements CommentListView, CommentActionView {
    private int newsId, sourceType, articleType;
    private String topic;
    private CommentListPresenter listPresenter;
    private CommentActionPresenter actionPresenter;
    /**
     * These lists back the adapters. They are changed in place and then notifyDataSetChanged is
     * called, so they must stay the same objects for the views to show the changes.
     */
    private final ArrayList<String> hot = new ArrayList<>();
    private final ArrayList<String> comments = new ArrayList<>();
    private ArrayAdapter<String> hotAdapter, commentAdapter;
    private EditText input;
    private View more;
    /**
     * Holds the paging cursor from the last setHasMoretData call. "0" means the first page, and
     * loadComments treats a first-page load as a reset.
     */
    private String lastFileID = "0";
    private int rowNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // An intent without extras gets an empty Bundle, so every read below falls back to 0, null
        // or false instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        newsId = extras.getInt("newsid");
        sourceType = extras.getInt("sourceType");
        articleType = extras.getInt("articleType");
        topic = extras.getString("topic");
        hotAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, hot);
        ((ListView) findViewById(R.id.comment_hot_list)).setAdapter(hotAdapter);
        commentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, comments);
        ((ListView) findViewById(R.id.comment_list)).setAdapter(commentAdapter);
        input = findViewById(R.id.comment_input);
        if (extras.getBoolean("isInput")) {
            input.requestFocus();
        }
        more = findViewById(R.id.comment_more);
        // The listener reads lastFileID and rowNumber when it is tapped, not when it is set, so it
        // always asks for the page after the newest cursor.
        more.setOnClickListener(v -> loadComments(lastFileID, rowNumber));
        findViewById(R.id.comment_send).setOnClickListener(v -> send());
        listPresenter = new CommentListPresenter(this);
        actionPresenter = new CommentActionPresenter(this, this);
        listPresenter.loadHotComments(String.valueOf(newsId), sourceType);
        loadComments("0", 0);
    }

    private void loadComments(String lastId, int row) {
        // Only a first-page load clears the list; later pages are appended in
        // getNomalCommentsData. Example: after a reload with "0", a tap on more with cursor "57"
        // keeps the first page and adds the next one.
        if ("0".equals(lastId)) {
            comments.clear();
        }
        listPresenter.loadNormalComments(String.valueOf(newsId), sourceType, lastId, row, 0, false, null);
    }

    private void send() {
        Account account = listPresenter.getAccount();
        // Without a logged-in account the comment is still built, with user id "-2" and an empty
        // name.
        String userID = account == null ? "-2" : String.valueOf(account.getUid());
        String userName = account == null ? "" : account.getNickName();
        actionPresenter.submitComment(CommentHelper.buildCommentParams(this, 0, newsId, topic, input.getText().toString(),
                sourceType, articleType, userID, userName));
    }

    private static List<String> lines(List list) {
        ArrayList<String> lines = new ArrayList<>();
        // A null list gives no lines. Each item is cast to NewsComment.ListBean and becomes one
        // "userName: content" line.
        for (Object item : list == null ? new ArrayList<>() : list) {
            NewsComment.ListBean comment = (NewsComment.ListBean) item;
            lines.add(comment.userName + ": " + comment.content);
        }
        return lines;
    }

    @Override
    public void getHotCommentsData(List list) {
        hot.clear();
        hot.addAll(lines(list));
        hotAdapter.notifyDataSetChanged();
    }

    @Override
    public void getNomalCommentsData(List list, String discussShowType) {
        comments.addAll(lines(list));
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void getNomalCommentsDataFromRealTime(List list) {
        // A real-time refresh empties the list, then reuses the append path to fill it again.
        comments.clear();
        getNomalCommentsData(list, "0");
    }

    @Override
    public void setHasMoretData(boolean haveMore, String lastFileID, int rowNumber) {
        this.lastFileID = lastFileID;
        this.rowNumber = rowNumber;
        more.setVisibility(haveMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isCommitCommentSucess(String content, String msg, boolean success, int noAudit) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        if (success) {
            input.setText("");
            // Reloading from "0" clears the list first, so it is rebuilt from the first page
            // instead of having the page appended again.
            loadComments("0", 0);
        }
    }

    @Override
    public void showError(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        listPresenter.detach();
        super.onDestroy();
    }
}

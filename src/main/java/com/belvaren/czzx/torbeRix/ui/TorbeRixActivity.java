/*
 * Shows a Q&A board through TorbeRixPresenter. The header arrives in getTorbeRixBaseInfo and is
 * kept in board, and the question list arrives in getTorbeRixQuestionListData with its ids kept in
 * questionIds for taps. Following sends the opposite of board.isFollow, and followResult writes
 * the server's new state back into board and redraws the header from it. Asking posts the text,
 * shows the server's message, and reloads the list when the reply's success flag is true. Replies
 * go through parse, which turns unreadable text into an empty object so the opt getters return
 * defaults.
 */
package com.belvaren.czzx.torbeRix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.torbeRix.bean.TorbeRixMainInfoResponse;
import com.belvaren.czzx.torbeRix.bean.TorbeRixQuestListResponse;

import org.json.JSONObject;

import java.util.ArrayList;

import askbarplusview.TorbeRixView;
import callback.ResultCallback;
import toast.ToastUtils;
import torberix.presenter.TorbeRixPresenter;

/**
 * A Q&A board: its header, its questions (a tap opens one), following it and asking a question.
 * Extra: aid.
 */
public class TorbeRixActivity extends BaseActivity implements TorbeRixView {
    private String aid;
    private TorbeRixPresenter presenter;
    private ArrayAdapter<String> adapter;
    /**
     * Question ids in the same order as the adapter rows. They are cleared and refilled together
     * with the adapter.
     */
    private final ArrayList<Integer> questionIds = new ArrayList<>();
    /**
     * The last header received. It chooses the follow action and is updated by followResult, and
     * it is null until the header arrives.
     */
    private TorbeRixMainInfoResponse board;

    @Override
    protected void getBundleExtras(Bundle extras) {
        aid = extras.getString("aid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_torberix;
    }

    @Override
    protected void initView() {
        ListView list = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, AskBarDetailActivity.class).putExtra("qid", String.valueOf(questionIds.get(position)))));
        // Sends the opposite of the current state: 0 when board.isFollow is 1, otherwise 1,
        // including while board is still null.
        findViewById(R.id.board_follow).setOnClickListener(v -> presenter.submitFollow(uid(), aid, CommonParams.getCommonParams().get("deviceID"),
                board != null && board.isFollow == 1 ? 0 : 1));
        findViewById(R.id.question_send).setOnClickListener(v -> ask());
        presenter = new TorbeRixPresenter(this);
    }

    @Override
    protected void initData() {
        presenter.loadQuestionDetail(aid, "", "1");
    }

    private static String uid() {
        return CommonParams.getAccountInfo().get("uid");
    }

    private void ask() {
        EditText input = findViewById(R.id.question_input);
        presenter.submitQuestion(input.getText().toString(), "0", aid, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String body) {
                // A reply that is not JSON becomes an empty object, so msg reads as "" and success
                // as false, and the input is kept.
                JSONObject reply = parse(body);
                ToastUtils.show(reply.optString("msg"));
                if (reply.optBoolean("success")) {
                    input.setText("");
                    // Reloads the question list so the new question appears.
                    presenter.loadQuestionList(aid, uid(), "1");
                }
            }

            @Override
            public void onFailure(String msg) {
                showError(msg);
            }
        });
    }

    /**
     * Any parse failure, including null input, yields an empty JSONObject instead of throwing.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void getTorbeRixBaseInfo(TorbeRixMainInfoResponse info) {
        // Stored before the title check, so board is set even for a header without a title, and
        // the follow button then uses its isFollow.
        board = info;
        // A null title leaves the header views unchanged.
        if (info.title != null) {
            ((TextView) findViewById(R.id.list_title)).setText(info.title);
            ((TextView) findViewById(R.id.board_info)).setText(getString(R.string.board_info, info.description, info.followCount, info.questionCount));
            ((Button) findViewById(R.id.board_follow)).setText(info.isFollow == 1 ? R.string.followed : R.string.follow);
        }
    }

    @Override
    public void getTorbeRixQuestionListData(boolean haveMore, int rowNumber, int lastFileId, TorbeRixQuestListResponse list) {
        // The list is cleared before the null check. A failed load therefore empties the screen,
        // and the "" message falls back to the load-failure text.
        hideLoading();
        adapter.clear();
        questionIds.clear();
        if (list == null || list.getList() == null) {
            showError("");
            return;
        }
        for (TorbeRixQuestListResponse.ListEntity question : list.getList()) {
            questionIds.add(question.qid);
            adapter.add(getString(R.string.question_item, question.content, question.answerCount));
        }
    }

    @Override
    public void followResult(String json, int type) {
        JSONObject reply = parse(json);
        if (!reply.optBoolean("success")) {
            showError(reply.optString("msg"));
            return;
        }
        // Only a successful reply copies the new state and count into board and redraws the
        // header. A failed reply changes nothing.
        board.isFollow = reply.optInt("isFollow");
        board.followCount = reply.optInt("followCount");
        ToastUtils.show(reply.optString("msg"));
        // Redrawing through getTorbeRixBaseInfo also switches the button text between followed and
        // follow.
        getTorbeRixBaseInfo(board);
    }

    @Override
    public void showLoading() {
        findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        ((TextView) findViewById(R.id.list_status)).setText(msg == null || msg.isEmpty() ? getString(R.string.load_fail) : msg);
    }
}

/*
 * Shows one question's text as the title and its answers as "user: content" rows. Both are loaded
 * once through AskBarDetailPresenter, which hands back the question and its answers together in
 * getTorbeRixQuestionDetail.
 */
package com.belvaren.czzx.torbeRix.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.torbeRix.bean.AskBarQuestionDetailBean;
import com.belvaren.czzx.torbeRix.bean.TorbeRixQuestListResponse;

import askbarview.AskBarDetailView;
import torberix.presenter.AskBarDetailPresenter;

/**
 * One question and its answers. Extra: qid.
 */
public class AskBarDetailActivity extends BaseActivity implements AskBarDetailView {
    private String qid;
    private AskBarDetailPresenter presenter;
    private ArrayAdapter<String> adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        qid = extras.getString("qid");
    }

    @Override
    protected int getContentViewLayoutID() {
        // Reuses the generic list layout with its title, status and progress views.
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        presenter = new AskBarDetailPresenter(this);
    }

    @Override
    protected void initData() {
        presenter.loadDetail(qid);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void getTorbeRixQuestionDetail(TorbeRixQuestListResponse.ListEntity question, AskBarQuestionDetailBean detail) {
        // A missing question or missing question text counts as a failure and leaves the list
        // empty. The answers are read only when the question is present.
        if (question == null || question.content == null) {
            ((TextView) findViewById(R.id.list_status)).setText(R.string.load_fail);
            return;
        }
        ((TextView) findViewById(R.id.list_title)).setText(question.content);
        // Appends without clearing, so each call adds to the rows already shown.
        for (AskBarQuestionDetailBean.Answer answer : detail.answers) {
            adapter.add(answer.userName + ": " + answer.content);
        }
    }
}

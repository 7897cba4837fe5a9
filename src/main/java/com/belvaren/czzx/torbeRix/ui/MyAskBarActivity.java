/*
 * Shows two lists, the followed boards and the asked questions, both requested on start by one
 * MyAskBarListPresenter. That presenter receives this activity for every argument and returns each
 * list to its own method. Each method clears its adapter before refilling it, so a repeated load
 * replaces the rows rather than duplicating them.
 */
package com.belvaren.czzx.torbeRix.ui;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.base.BaseActivity;
import com.belvaren.czzx.torbeRix.bean.MyAskBarFollowsBean;
import com.belvaren.czzx.torbeRix.bean.MyAskBarQuestionBean;

import java.util.List;

import askbarview.MyAskBarFollowsView;
import askbarview.MyAskBarQuestionView;
import torberix.presenter.MyAskBarListPresenter;

/**
 * The boards the user follows and the questions they asked (first pages).
 */
public class MyAskBarActivity extends BaseActivity implements MyAskBarFollowsView, MyAskBarQuestionView {
    private MyAskBarListPresenter presenter;
    /**
     * Each adapter backs its own ListView: boards for my_board_list, questions for
     * my_question_list.
     */
    private ArrayAdapter<String> boards, questions;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_askbar;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.list_title)).setText(R.string.my_askbar);
        boards = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.my_board_list)).setAdapter(boards);
        questions = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.my_question_list)).setAdapter(questions);
        presenter = new MyAskBarListPresenter(this, this, this);
    }

    @Override
    protected void initData() {
        presenter.loadMyFollows("1", "");
        presenter.loadMyQuestions("1", "");
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    /**
     * Read by size() and get(): a failed load gives an empty list.
     */
    @Override
    public void getMyAskBarFollowsList(List<MyAskBarFollowsBean.ListEntity> list) {
        // Clearing first makes the rows match only the latest result.
        boards.clear();
        for (int i = 0; i < list.size(); i++) {
            boards.add(list.get(i).title);
        }
    }

    @Override
    public void getMyAskBarQuestionList(List<MyAskBarQuestionBean.ListEntity> list) {
        questions.clear();
        for (int i = 0; i < list.size(); i++) {
            // Each row is question_item formatted with the question text and its answer count.
            questions.add(getString(R.string.question_item, list.get(i).content, list.get(i).answerCount));
        }
    }
}

/*
 * Shows three lists for the column given in the "cid" extra: its subscribed sub-columns, its
 * ranking periods, and the ranking of a tapped period. Each list has an ArrayList that backs its
 * adapter, and each presenter callback refills that list and notifies the adapter. A tap on a
 * period looks up that period's id by position and asks RankPresenter for its ranking, whose
 * result fills the third list.
 */
package com.belvaren.czzx.subscribe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.subscribe.bean.RankPhaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.subscribe.RankPresenter;
import app.subscribe.SubColumnsPresenter;
import views.RankView;
import views.SubColumnsView;

/**
 * The user's subscribed columns under column "cid", and that column's rankings: its periods, and
 * the ranking list of the period tapped.
 */
public class MySubActivityK extends Activity implements SubColumnsView, RankView {
    private String cid;
    private RankPresenter rankPresenter;
    private final ArrayList<String> columns = new ArrayList<>();
    /**
     * phases and phaseNames are filled together in the same order, so a position in the period
     * list indexes both.
     */
    private final ArrayList<RankPhaseResponse> phases = new ArrayList<>();
    private final ArrayList<String> phaseNames = new ArrayList<>();
    private final ArrayList<String> ranking = new ArrayList<>();
    private ArrayAdapter<String> columnAdapter, phaseAdapter, rankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sub);
        cid = getIntent().getStringExtra("cid");
        // The same helper binds each backing list to its ListView, so callbacks only need to
        // refill the list.
        columnAdapter = list(R.id.sub_columns_list, columns);
        phaseAdapter = list(R.id.rank_phase_list, phaseNames);
        rankAdapter = list(R.id.rank_list, ranking);
        ((ListView) findViewById(R.id.rank_phase_list)).setOnItemClickListener((parent, view, position, id) ->
                rankPresenter.loadRankList(cid, String.valueOf(phases.get(position).phaseID)));
        // The SubColumnsPresenter is not kept. Its result arrives through getSubColumnsView.
        new SubColumnsPresenter(this).loadSubColumns(cid, "");
        // The phase tap listener reads rankPresenter only when tapped, so assigning it here, after
        // the listener, is enough.
        rankPresenter = new RankPresenter(this, this);
        rankPresenter.loadRankPhaseList(cid);
    }

    private ArrayAdapter<String> list(int id, ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        ((ListView) findViewById(id)).setAdapter(adapter);
        return adapter;
    }

    @Override
    public void getSubColumnsView(String json) {
        // Cleared first, so each result replaces the columns rather than adding to them.
        columns.clear();
        try {
            JSONArray list = new JSONObject(json).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                columns.add(list.getJSONObject(i).getString("columnName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        columnAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRankPhases(ArrayList<RankPhaseResponse> list) {
        // Both lists are cleared and refilled together to keep their positions aligned for the tap
        // lookup.
        phases.clear();
        phaseNames.clear();
        phases.addAll(list);
        for (RankPhaseResponse phase : list) {
            phaseNames.add(phase.phaseName);
        }
        phaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRankList(ArrayList<AudioArticleBean> list) {
        ranking.clear();
        // A null ranking shows as an empty list.
        if (list != null) {
            for (AudioArticleBean article : list) {
                ranking.add(article.title);
            }
        }
        rankAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending rank requests before the views go away.
        rankPresenter.cancelRequests();
        super.onDestroy();
    }
}

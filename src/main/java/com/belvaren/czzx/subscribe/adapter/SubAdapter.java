/*
 * A ListView adapter over a list of HashMaps, one per article, with two row types. Text rows use
 * the platform two-line layout. Video rows add an AliyunVodPlayerView below the text, in a 16:9
 * box. Tapping a row's player records it and its box as the current one and sets the playing flag.
 * getVideoPlayerView, isVideoPlaying, stopVideo and restoreVideoView let the hosting screen read
 * and reset that state, for example when putting the player back after full screen.
 */
package com.belvaren.czzx.subscribe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliplayer.model.widget.AliyunVodPlayerView;
import com.belvaren.czzx.subscribe.bean.SubAdapterParamsBean;
import com.belvaren.czzx.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A column's articles, one row each with its title and abstract; an article with a videoUrl has
 * the player under them, which starts when it is tapped.
 */
public class SubAdapter extends BaseAdapter {
    private final SubAdapterParamsBean params;
    /**
     * Raw list of HashMap rows, each read by its "title", "abstract" and "videoUrl" keys.
     */
    private ArrayList dataList;
    private AliyunVodPlayerView player;
    private ViewGroup playerRow;
    private boolean playing;

    public SubAdapter(SubAdapterParamsBean params) {
        this.params = params;
        // Keeps the caller's own list, not a copy, so changes the caller makes to it show up here
        // after notifyDataSetChanged.
        this.dataList = params.dataList;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built before data arrives shows nothing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or missing "videoUrl" gives type 0 (text only), anything else gives type 1.
        // This must stay within getViewTypeCount's 2 so recycled views match their type.
        return StringUtils.isEmpty((String) ((HashMap) dataList.get(position)).get("videoUrl")) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because types are reported, ListView hands back a convertView of the same type, so a
        // recycled video row keeps its player and only the two texts are rebound below.
        View row = convertView != null ? convertView
                : getItemViewType(position) == 1 ? videoRow(parent)
                : LayoutInflater.from(params.mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        HashMap article = (HashMap) dataList.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText((String) article.get("title"));
        ((TextView) row.findViewById(android.R.id.text2)).setText((String) article.get("abstract"));
        return row;
    }

    /**
     * The two lines and, in a box of its own, the player; a tap on it makes it the playing one.
     */
    private View videoRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(params.mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(LayoutInflater.from(params.mContext).inflate(android.R.layout.simple_list_item_2, row, false));
        FrameLayout box = new FrameLayout(params.mContext);
        AliyunVodPlayerView rowPlayer = new AliyunVodPlayerView(params.mContext);
        // The listener only records state. player and playerRow then point at the tapped row,
        // replacing any earlier one.
        rowPlayer.setOnClickListener(v -> {
            player = rowPlayer;
            playerRow = box;
            playing = true;
        });
        // The box height is width × 9 / 16 in integer pixels. For example, a 1080 px wide screen
        // gives 1080 × 9 / 16 = 607.
        box.addView(rowPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDisplayMetrics().widthPixels * 9 / 16));
        row.addView(box);
        return row;
    }

    /**
     * The player of the video row last started, or null.
     */
    public AliyunVodPlayerView getVideoPlayerView() {
        return player;
    }

    public boolean isVideoPlaying() {
        return playing;
    }

    /**
     * Clears only the flag that isVideoPlaying reports.
     */
    public void stopVideo() {
        playing = false;
    }

    /**
     * Puts the player back into its row after full screen.
     */
    public void restoreVideoView(AliyunVodPlayerView view) {
        // Requires a player to have been tapped first, since playerRow is set only by that click.
        // Whatever the box holds is removed before view is put back.
        playerRow.removeAllViews();
        playerRow.addView(view);
    }
}

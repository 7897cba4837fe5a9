package com.belvaren.czzx.subscribe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliplayer.model.widget.AliyunVodPlayerView;
import com.belvaren.czzx.subscribe.bean.SubAdapterParamsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A column's articles, one row each with its title and abstract. Its rows play no video, so no
 * player is ever running.
 */
public class SubAdapter extends BaseAdapter {
    private final SubAdapterParamsBean params;
    private ArrayList dataList;

    public SubAdapter(SubAdapterParamsBean params) {
        this.params = params;
        this.dataList = params.dataList;
    }

    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(params.mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        HashMap article = (HashMap) dataList.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText((String) article.get("title"));
        ((TextView) row.findViewById(android.R.id.text2)).setText((String) article.get("abstract"));
        return row;
    }

    /**
     * The player of the video row that is playing: none.
     */
    public AliyunVodPlayerView getVideoPlayerView() {
        return null;
    }

    public boolean isVideoPlaying() {
        return false;
    }

    public void stopVideo() {
    }

    /**
     * Puts a player back into its row after full screen; the rows hold none.
     */
    public void restoreVideoView(AliyunVodPlayerView view) {
    }
}

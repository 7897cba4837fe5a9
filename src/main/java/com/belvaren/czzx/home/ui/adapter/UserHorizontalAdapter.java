/*
 * A RecyclerView adapter that inflates one tab view per config entry and sizes each tab to an
 * equal share of the given width. Taps go to an optional listener together with the tapped tab's
 * bean. The tab list is kept by reference, so changes to it show only after the adapter is
 * notified.
 */
package com.belvaren.czzx.home.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.bean.ConfigBean;

import java.util.ArrayList;

/**
 * The user centre's horizontal tab strip: each tab its icon and name, the tabs sharing the strip's
 * width.
 */
public class UserHorizontalAdapter extends RecyclerView.Adapter<UserHorizontalAdapter.Holder> {
    /** Told which tab was tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConfigBean.UserCenterSettingBean.HorizontalTabItemBean bean);
    }

    private final ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean> tabs;
    private final Context context;
    /**
     * The strip's total width in pixels; each tab gets this width divided by the tab count.
     */
    private final int width;
    private OnItemClickListener listener;

    public UserHorizontalAdapter(ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean> tabs, Context context, int width) {
        this.tabs = tabs;
        this.context = context;
        this.width = width;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_horizontal_tab, parent, false);
        // Integer division with a floor of one tab: 1000 across 3 tabs gives 333 each, and an
        // empty list divides by 1 instead of 0.
        view.getLayoutParams().width = width / Math.max(1, tabs.size());
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ConfigBean.UserCenterSettingBean.HorizontalTabItemBean bean = tabs.get(position);
        holder.icon.setImageResource(bean.drawableIcon);
        holder.name.setText(bean.name);
        // The position is read from the holder at tap time rather than captured, so it stays right
        // after items move; the bean is the one bound here.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.tab_icon);
            name = view.findViewById(R.id.tab_name);
        }
    }
}

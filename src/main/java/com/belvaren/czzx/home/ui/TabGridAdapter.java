/*
 * Adapts one page of a shared tab list to a grid, where page p covers indices p*10 to p*10+9. Each
 * cell shows the tab's icon resource, held in its pageCount, tinted with one colour, together with
 * its title. The tab whose subtitle is icon_tab_msg shows a badge with HomeTabAdapter's count for
 * the current interactions.
 */
package com.belvaren.czzx.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.memberCenter.beans.Account;

import java.util.ArrayList;

import tabadapter.HomeTabAdapter;

/**
 * One page of the user centre's top tabs: ten tabs from pageIndex * 10, each its icon (pageCount)
 * in the tint and its title; the messages tab ("icon_tab_msg") shows the new interactions.
 */
public class TabGridAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 10;
    private final Context context;
    private final ArrayList<ListPageState> tabs;
    private final int pageIndex;
    private final int tint;
    /**
     * Set later through setInteraction; until then the badge count is taken from null.
     */
    private Account.InteractionEntity interaction;

    public TabGridAdapter(Context context, ArrayList<ListPageState> tabs, int pageIndex, int tint) {
        this.context = context;
        this.tabs = tabs;
        this.pageIndex = pageIndex;
        this.tint = tint;
    }

    /** The user's new interactions; null shows none. */
    public void setInteraction(Account.InteractionEntity interaction) {
        this.interaction = interaction;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Clamped tab count for this page: with 23 tabs, page 1 holds 10 and page 2 holds 3, while
        // page 3 gives max(0, -7) = 0.
        return Math.max(0, Math.min(PAGE_SIZE, tabs.size() - pageIndex * PAGE_SIZE));
    }

    @Override
    public Object getItem(int position) {
        // Converts the page position into an index in the full list.
        return tabs.get(pageIndex * PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; every view in it is reset below, including the badge
        // visibility.
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_user_top_tab, parent, false);
        ListPageState tab = (ListPageState) getItem(position);
        ImageView icon = cell.findViewById(R.id.tab_icon);
        icon.setImageResource(tab.getPageCount());
        icon.setColorFilter(tint);
        ((TextView) cell.findViewById(R.id.tab_name)).setText(tab.getTitle());
        int count = "icon_tab_msg".equals(tab.getSubtitle()) ? HomeTabAdapter.countOf(interaction) : 0;
        TextView badge = cell.findViewById(R.id.tab_badge);
        badge.setText(String.valueOf(count));
        // The badge is hidden at 0, so tabs other than the messages tab never show one.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return cell;
    }
}

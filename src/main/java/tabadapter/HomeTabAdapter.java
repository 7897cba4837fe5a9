/*
 * Adapts the list of ListPageState tabs to item_user_left_tab rows, reusing convertView when the
 * ListView offers one. The interaction entity is the only state that changes after construction.
 * setInteraction stores it, and notifyDataSetChanged redraws every row, so the badge follows the
 * newest counts. Only the row whose subtitle equals the interactions icon name gets a count; every
 * other row hides its badge.
 */
package tabadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.home.ui.ListPageState;
import com.belvaren.czzx.memberCenter.beans.Account;

import java.util.ArrayList;

/**
 * The user centre's left menu: one row a tab (its icon, pageCount, and title); the interactions
 * row (icon name "icon_tab_my_active") shows how many new interactions the user has.
 */
public class HomeTabAdapter extends BaseAdapter {
    private final ArrayList<ListPageState> tabs;
    private final Context context;
    private Account.InteractionEntity interaction;

    public HomeTabAdapter(ArrayList<ListPageState> tabs, Context context, boolean isSyrb) {
        this.tabs = tabs;
        this.context = context;
    }

    /** The user's new interactions; null shows none. */
    public void setInteraction(Account.InteractionEntity interaction) {
        this.interaction = interaction;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its child views, so only their content is set. The badge's
        // visibility is set on every call, because a reused row may still carry the last row's
        // badge.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_user_left_tab, parent, false);
        ListPageState tab = tabs.get(position);
        ((ImageView) row.findViewById(R.id.tab_icon)).setImageResource(tab.getPageCount());
        ((TextView) row.findViewById(R.id.tab_name)).setText(tab.getTitle());
        int count = "icon_tab_my_active".equals(tab.getSubtitle()) ? countOf(interaction) : 0;
        TextView badge = row.findViewById(R.id.tab_badge);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return row;
    }

    /** The number of new interactions, over every kind. */
    public static int countOf(Account.InteractionEntity interaction) {
        int count = 0;
        if (interaction != null && interaction.getList() != null) {
            for (Account.InteractionEntity.ListEntity entry : interaction.getList()) {
                try {
                    // Each count arrives as text. parseInt also throws NumberFormatException for
                    // null, so a null count adds nothing either. For example, counts "2", "x" and
                    // "3" give 5.
                    count += Integer.parseInt(entry.getCount());
                } catch (NumberFormatException e) {
                    // a count that is no number adds nothing
                }
            }
        }
        return count;
    }
}

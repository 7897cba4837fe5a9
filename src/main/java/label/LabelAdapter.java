/*
 * Backs a list of check boxes, one per interest label, ticking those whose id is a key of the
 * selected map. The adapter only reads that map and reports each tick to the listener. The
 * listener must update the map itself, or recycled rows will show the old state when they scroll
 * back in.
 */
package label;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.belvaren.czzx.classTag.bean.ClassTagBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The interest labels as boxes to tick; the ones in the selected map start ticked, and each tick
 * or untick is told to the listener.
 */
public class LabelAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<ClassTagBean> labels = new ArrayList<>();
    /**
     * Held by reference rather than copied, so the caller's changes to the map show on the next
     * getView.
     */
    private HashMap<Integer, String> selected = new HashMap<>();
    private LabelChangeListener listener;

    public interface LabelChangeListener {
        void onLabelChanged(ClassTagBean bean, boolean isAdd);
    }

    public LabelAdapter(Context context) {
        this.context = context;
    }

    public void setLabelChangeListener(LabelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The labels, and the ids ticked among them.
     */
    public void setData(ArrayList<ClassTagBean> labels, HashMap<Integer, String> selected) {
        this.labels = labels;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public ClassTagBean getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The label id doubles as the row id.
        return labels.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a CheckBox; otherwise a new one is created.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        final ClassTagBean label = getItem(position);
        // Cleared before setChecked, so restoring a recycled box's state does not report a change
        // for the label it showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(label.tagName);
        box.setChecked(selected.containsKey(label.id));
        box.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                // Reports the label this row shows now, with true when the box was ticked and
                // false when it was unticked.
                listener.onLabelChanged(label, checked);
            }
        });
        return box;
    }
}

/*
 * Receives item clicks, long clicks and dismissal; the two click methods take their arguments in
 * different orders.
 */
package app.ui.callback;

import android.view.View;

public interface ItemActionListener {
    void onItemClick(int position, boolean isChecked,  View view);

    void onItemLongClick(boolean isChecked, int position, View view);

    void onDismiss();
}

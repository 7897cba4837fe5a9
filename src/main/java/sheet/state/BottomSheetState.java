/*
 * Keeps an expandable view's expanded flag and expanded component id, and moves them in and out of
 * a Bundle. After restoring an expanded state, it asks a parent CoordinatorLayout to update the
 * views that depend on this one.
 */
package sheet.state;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class BottomSheetState {
    private final View view;
    private boolean expanded = false;
    private int expandedComponentId = 0;

    /**
     * The argument must also be a View, since it is cast to one here.
     */
    public BottomSheetState(ExpandableView expandableView) {
        this.view = (View) expandableView;
    }

    private void notifyCoordinator() {
        ViewParent parent = this.view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentId() {
        return this.expandedComponentId;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Keys missing from the bundle fall back to collapsed and id 0; the bundle itself must not be
     * null.
     */
    public void restoreState(Bundle bundle) {
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyCoordinator();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentId);
        return bundle;
    }

    public void setExpandedComponentId(int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }
}

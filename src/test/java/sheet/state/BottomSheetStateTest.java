/*
 * Checks that BottomSheetState saves and restores a sheet's expanded component id and expanded
 * flag. Only a restore into the expanded state may tell the sheet's CoordinatorLayout parent that
 * its dependent views changed. The sheet sits in an anonymous CoordinatorLayout whose
 * dispatchDependentViewsChanged records the view it gets, so each test can see whether, and for
 * which view, the parent was notified.
 */
package sheet.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetStateTest {
    private static class Sheet extends View implements ExpandableView {
        Sheet(Context context) {
            super(context);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the anonymous layout write the notified view; it stays null until a
     * notification arrives.
     */
    private final View[] changed = new View[1];
    private final Sheet sheet = new Sheet(context);

    {
        // The instance initializer runs after the fields above for each new test instance, so
        // every test starts with a fresh parent and an empty record.
        new CoordinatorLayout(context) {
            @Override
            public void dispatchDependentViewsChanged(View view) {
                changed[0] = view;
            }
        }.addView(sheet);
    }

    @Test
    public void savedStateRestoresCollapsedWithoutNotifying() {
        BottomSheetState state = new BottomSheetState(sheet);
        state.setExpandedComponentId(7);
        BottomSheetState restored = new BottomSheetState(sheet);
        restored.restoreState(state.saveState());
        assertEquals(7, restored.getExpandedComponentId());
        assertFalse(restored.isExpanded());
        assertNull(changed[0]);
    }

    @Test
    public void restoringExpandedNotifiesTheCoordinatorParent() {
        Bundle bundle = new Bundle();
        // The bundle is built by hand with only the "expanded" key, so the notifying path is
        // tested without any saved component id.
        bundle.putBoolean("expanded", true);
        BottomSheetState state = new BottomSheetState(sheet);
        state.restoreState(bundle);
        assertSame(sheet, changed[0]);
        assertTrue(state.saveState().getBoolean("expanded"));
    }
}

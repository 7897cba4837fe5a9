/*
 * A vertical LinearLayout, aligned bottom and end, that appends its own toggle button after the
 * children inflated from XML and shows or hides all those other children together. The opened flag
 * records the state. The toggle flips it, and a down touch on the layout itself can clear it.
 */
package com.belvaren.czzx.floatingAction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvaren.czzx.R;

/**
 * A floating action menu: a round button that shows and hides the action buttons laid out in it.
 * With closedOnTouchOutside a touch beside the open buttons closes it.
 */
public class FloatingActionMenu extends LinearLayout {
    /**
     * Created in the constructor but added only in onFinishInflate, so it comes after every
     * inflated child and sits last, at the bottom.
     */
    private final FloatingActionButton menuButton;
    private boolean opened;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
        menuButton = new FloatingActionButton(context, null);
        menuButton.setImageResource(R.drawable.fab_menu);
        menuButton.setContentDescription(context.getString(R.string.fab_menu));
        menuButton.setOnClickListener(v -> open(!opened));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(menuButton);
        // Starts closed, so the action buttons stay hidden until the first tap on the toggle.
        open(false);
    }

    private void open(boolean open) {
        opened = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compared by identity so that the toggle never hides itself.
            if (child != menuButton) {
                child.setVisibility(open ? VISIBLE : GONE);
            }
        }
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down action closes the menu, and the layout only gets touches that no child
        // consumed, so taps on the buttons still reach them.
        if (opened && closedOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            open(false);
            return true;
        }
        return super.onTouchEvent(event);
    }
}

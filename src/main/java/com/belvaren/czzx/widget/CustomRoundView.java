/*
 * Draws one colour with 16 dp rounded bottom corners; setColor changes the paint and requests a
 * redraw.
 */
package com.belvaren.czzx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A block of one colour with rounded bottom corners (the user centre's header background).
 */
public class CustomRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getResources().getDisplayMetrics().density * 16;
        // The plain rectangle stops one radius short of the bottom and squares off the top corners
        // that the rounded rectangle also rounds. For example, at density 2 the radius is 32 px,
        // so on a 200 px view the rectangle covers 0 to 168.
        canvas.drawRect(0, 0, getWidth(), getHeight() - radius, paint);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}

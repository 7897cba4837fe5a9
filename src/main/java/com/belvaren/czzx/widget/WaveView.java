/*
 * Animates two filled sine waves. An endless two-second animator sweeps a shared phase from 0 to
 * 2π, and each step redraws the view and reports the front wave's height. The back wave is drawn a
 * quarter cycle ahead of the front. The animator exists only while the view is attached to a
 * window: it is created on attach and cancelled on detach.
 */
package com.belvaren.czzx.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two moving waves in two colours; a listener hears the wave's height at each step.
 */
public class WaveView extends View {
    /** Hears the front wave's height (in pixels) at each step of the animation. */
    public interface OnWaveAnimationListener {
        void onWaveAnimation(float offset);
    }

    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint front = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private ValueAnimator animator;
    private OnWaveAnimationListener listener;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both default colours are translucent white, with the front wave more opaque than the
        // back.
        setWaveColors(0x55FFFFFF, 0xAAFFFFFF);
    }

    public void setWaveColors(int backColor, int frontColor) {
        back.setColor(backColor);
        front.setColor(frontColor);
        invalidate();
    }

    public void setOnWaveAnimationListener(OnWaveAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One full sine period per cycle, repeated forever, so the wave loops seamlessly.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            if (listener != null) {
                // The reported height runs from 0 to h/2 as (sin + 1)·h/4; for example, on a 200
                // px view at phase π/2 it reports 100.
                listener.onWaveAnimation((float) (Math.sin(phase) + 1) * getHeight() / 4);
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The back wave is drawn first so the front one paints over it.
        drawWave(canvas, back, phase + (float) Math.PI / 2);
        drawWave(canvas, front, phase);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(0, h);
        // Samples every 4 px across one sine period over the width, centred at h/2 with amplitude
        // h/4; Math.max avoids dividing by zero when the width is 0. The path starts and ends at
        // the bottom corners, so closing it fills everything under the curve.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (h / 2f + Math.sin(2 * Math.PI * x / Math.max(1, w) + shift) * h / 4));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}

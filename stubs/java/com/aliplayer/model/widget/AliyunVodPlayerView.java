package com.aliplayer.model.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the vendor video player's view (outside code that no registry serves): it keeps
 * the screen mode and the gesture switch that its callers set, and plays nothing.
 */
public class AliyunVodPlayerView extends FrameLayout {
    private final ControlView controlView = new ControlView();
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private boolean openGesture;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    public void setScreenMode(AliyunScreenMode mode) {
        screenMode = mode;
    }

    public ControlView getmControlView() {
        return controlView;
    }

    /**
     * Lays the player out for its screen mode.
     */
    public void updateScreenMode() {
        requestLayout();
    }

    public void setOpenGesture(boolean open) {
        openGesture = open;
    }

    /**
     * Releases the player.
     */
    public void onDestroy() {
        removeAllViews();
    }

    /**
     * The player's controls.
     */
    public static class ControlView {
        private AliyunScreenMode screenModeStatus = AliyunScreenMode.Small;

        public void setScreenModeStatus(AliyunScreenMode mode) {
            screenModeStatus = mode;
        }
    }
}

/*
 * Keeps one process-wide record of playback. getInstance creates the object lazily under the class
 * lock. setPlaying calls AudioPlayerDispatcher only when the flag actually changes. The static
 * sleepTimerFinished flag can be read and written by any caller.
 */
package com.belvaren.czzx.audio.manager;

import audio.playback.AudioPlayerDispatcher;

/**
 * The audio player's state: whether it plays, and whether the sleep timer stopped it.
 */
public class AudioPlayerManager {
    public static boolean sleepTimerFinished;
    private static AudioPlayerManager instance;
    private boolean playing;

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public void setPlaying(boolean playing) {
        boolean was = this.playing;
        this.playing = playing;
        // Only a change notifies, so setting false twice sends a single notifyPause.
        if (was && !playing) {
            AudioPlayerDispatcher.getInstance().notifyPause();
        } else if (!was && playing) {
            AudioPlayerDispatcher.getInstance().notifyStart();
        }
    }
}

/*
 * Counts down a sleep period and logs each tick. At the end it marks the timer finished, clears
 * SleepTimerManager.started so start() can run again, tells the dispatcher the timed stop happened
 * and pauses playback.
 */
package audio.timer;

import android.os.CountDownTimer;

import com.belvaren.czzx.audio.manager.AudioPlayerManager;

import audio.playback.AudioPlayerDispatcher;
import logging.Logger;

public class AudioSleepTimer extends CountDownTimer {
    public AudioSleepTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.debug("monitorTimer", "计时过程：" + millisUntilFinished);
    }

    @Override
    public void onFinish() {
        Logger.debug("monitorTimer", "计时完成，关闭音频");
        AudioPlayerManager.sleepTimerFinished = true;
        SleepTimerManager.started = false;
        AudioPlayerDispatcher.getInstance().notifyTimingClosed();
        AudioPlayerManager.getInstance().setPlaying(false);
    }
}

/*
 * Holds one shared AudioSleepTimer in static fields and starts it through a Handler message rather
 * than directly. getOrCreate must be called before start(), because the handler reads the static
 * timer that getOrCreate sets up. reset() cancels the timer and forgets the instance, so the next
 * getOrCreate builds a fresh timer. The started flag is shared with AudioSleepTimer, which clears
 * it when the countdown ends.
 */
package audio.timer;

import android.os.Handler;
import android.os.Message;

import logging.Logger;

public class SleepTimerManager {
    public static volatile boolean enabled = true;
    public static volatile boolean started = false;
    private static volatile SleepTimerManager instance = null;
    private static AudioSleepTimer timer = null;
    private static Handler handler = null;

    private static long durationMs = 0;

    public static SleepTimerManager getOrCreate(long duration, long interval) {
        if (instance == null) {
            synchronized (SleepTimerManager.class) {
                if (instance == null) {
                    durationMs = duration;
                    instance = new SleepTimerManager();
                    timer = new AudioSleepTimer(duration, interval);
                }
            }
        } else {
            // A changed duration replaces the timer: the old one is cancelled and started is
            // cleared so start() can begin the new countdown. A stored duration of 0 never
            // triggers this.
            if (durationMs != 0 && durationMs != duration) {
                timer.cancel();
                timer = new AudioSleepTimer(duration, interval);
                started = false;
            }
            durationMs = duration;
        }
        return instance;
    }

    public static void reset() {
        if (timer != null) {
            timer.cancel();
        }
        started = false;
        instance = null;
    }

    public void start() {
        if (!started && enabled) {
            Handler handler = new TimerHandler();
            SleepTimerManager.handler = handler;
            handler.sendMessage(handler.obtainMessage(0));
            Logger.debug("monitorTimer", "start启动");
        } else {
            Logger.debug("monitorTimer", "已经启动");
        }
    }

    private class TimerHandler extends Handler {
        private TimerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 0 sets started and starts the countdown, 1 clears started and cancels it,
            // and any other what is ignored.
            switch (msg.what) {
                case 0:
                    Logger.debug("monitorTimer", "handler 0 启动，开始计时");
                    SleepTimerManager.started = true;
                    SleepTimerManager.timer.start();
                    return;
                case 1:
                    Logger.debug("monitorTimer", "handler 1 重置");
                    SleepTimerManager.started = false;
                    SleepTimerManager.timer.cancel();
                    return;
                default:
            }
        }
    }
}

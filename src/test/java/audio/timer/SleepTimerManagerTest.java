/*
 * Tests the SleepTimerManager countdown, which runs on Robolectric's main looper. start takes
 * effect only once the looper runs. A finished countdown sets
 * AudioPlayerManager.sleepTimerFinished, clears started, and notifies listeners with
 * onTimingClosed and then pause. A second start leaves the running countdown alone, and
 * getOrCreate with a new length cancels it. tearDown resets the static state of all three classes.
 */
package audio.timer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belvaren.czzx.audio.manager.AudioPlayerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import audio.playback.AudioPlayerDispatcher;
import audio.playback.AudioPlayerDispatcherTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerManagerTest {
    private final List<String> log = new ArrayList<>();

    @After
    public void tearDown() {
        SleepTimerManager.reset();
        AudioPlayerDispatcher.release();
        AudioPlayerManager.sleepTimerFinished = false;
    }

    /**
     * Advances the main looper's clock by ms and runs tasks that come due. idle(0) runs only what
     * is already posted.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void finishedCountdownClosesTimingAndPausesPlayer() {
        // Marks the player as playing before the countdown starts.
        AudioPlayerManager.getInstance().setPlaying(true);
        AudioPlayerDispatcher.getInstance().addListener(AudioPlayerDispatcherTest.recorder(log, "l"));
        SleepTimerManager.getOrCreate(1000, 100).start();
        // start posts its work to the main looper, so started is still false until the looper
        // runs.
        assertFalse(SleepTimerManager.started);
        idle(0);
        assertTrue(SleepTimerManager.started);
        idle(1000);
        assertTrue(AudioPlayerManager.sleepTimerFinished);
        assertFalse(SleepTimerManager.started);
        // The listener is told that timing closed and then to pause, in that order.
        assertEquals(Arrays.asList("l.onTimingClosed", "l.pause"), log);
    }

    @Test
    public void secondStartDoesNotRestartTheCountdown() {
        SleepTimerManager manager = SleepTimerManager.getOrCreate(1000, 100);
        manager.start();
        idle(600);
        // Started again at 600 ms. Finishing at 600 + 400 = 1000 ms shows the first countdown kept
        // running; a restart would finish at 1600 ms.
        manager.start();
        idle(400);
        assertTrue(AudioPlayerManager.sleepTimerFinished);
    }

    @Test
    public void newDurationCancelsTheRunningCountdown() {
        SleepTimerManager.getOrCreate(1000, 100).start();
        idle(0);
        // Asking for 5000 ms stops the 1000 ms countdown at once. Idling past 1000 ms then
        // finishes nothing.
        SleepTimerManager.getOrCreate(5000, 100);
        assertFalse(SleepTimerManager.started);
        idle(1000);
        assertFalse(AudioPlayerManager.sleepTimerFinished);
    }
}

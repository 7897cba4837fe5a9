/*
 * Tests the AudioPlayerDispatcher singleton. Listeners are notified in the order they were added,
 * a removed listener hears nothing more, and release both silences listeners and drops the
 * instance, so getInstance returns a new one. Listeners are proxies that write each event to a
 * shared log. tearDown releases the dispatcher so no listener carries over into the next test.
 */
package audio.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerDispatcherTest {
    private final List<String> log = new ArrayList<>();

    /** A listener that writes "name.callback" to log for every event it receives. */
    public static AudioPlayerListener recorder(List<String> log, String name) {
        // Every method of the proxy logs and returns null. Calling a method with a primitive
        // return type through a proxy that returns null throws, which is why equals is answered
        // separately.
        return (AudioPlayerListener) Proxy.newProxyInstance(AudioPlayerListener.class.getClassLoader(),
                new Class<?>[]{AudioPlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        // equals is answered by identity, so looking up the same listener, as
                        // removeListener may do, finds it without logging.
                        return proxy == args[0];
                    }
                    // A call to start on listener "a" logs "a.start".
                    log.add(name + "." + method.getName());
                    return null;
                });
    }

    @After
    public void tearDown() {
        AudioPlayerDispatcher.release();
    }

    @Test
    public void notifiesEveryListenerInOrderUntilRemoved() {
        AudioPlayerDispatcher dispatcher = AudioPlayerDispatcher.getInstance();
        AudioPlayerListener a = recorder(log, "a");
        dispatcher.addListener(a);
        dispatcher.addListener(recorder(log, "b"));
        dispatcher.notifyStart();
        dispatcher.removeListener(a);
        dispatcher.notifyPause();
        assertEquals(Arrays.asList("a.start", "b.start", "b.pause"), log);
    }

    @Test
    public void releaseSilencesListenersEvenThroughAnOldReference() {
        AudioPlayerDispatcher old = AudioPlayerDispatcher.getInstance();
        old.addListener(recorder(log, "a"));
        AudioPlayerDispatcher.release();
        // Notifying through the reference kept from before release must reach no listener. An
        // empty log proves this, and proves the new instance starts with none.
        old.notifyStop();
        assertNotSame(old, AudioPlayerDispatcher.getInstance());
        AudioPlayerDispatcher.getInstance().notifyStop();
        assertEquals(0, log.size());
    }
}

/*
 * Tests CacheManager's store: values kept without a time limit, a value that lapses at once, a
 * list stored as an object, and removal.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerStoreTest {

    @Test
    public void valuesLapseAfterTheirTimeAndGoOnRemove() throws Exception {
        // CacheManager is a single instance per application, so values left by other tests can be
        // present; each key here is removed or lapses.
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // The newline checks that a multi-line string comes back unchanged.
        cache.put("kept", "a\nb");
        // A time of 0 makes the value lapse at once, so reading it returns null.
        cache.put("short", "x", 0);
        cache.put("list", new ArrayList<>(Arrays.asList("p", "q")));
        assertEquals("a\nb", cache.getString("kept"));
        assertNull(cache.getString("short"));
        // The list comes back equal to the one stored, element for element.
        assertEquals(Arrays.asList("p", "q"), cache.getAsObject("list"));
        cache.remove("kept");
        cache.remove("list");
        assertNull(cache.getString("kept"));
        assertNull(cache.getAsObject("list"));
    }
}

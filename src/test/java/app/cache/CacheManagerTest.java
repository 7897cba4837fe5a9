/*
 * Checks that CacheManager hands back one shared instance whatever context is passed later, and
 * that clearDiskCache, run on a worker thread, deletes a file placed under the image disk cache
 * folder of the context the singleton holds.
 */
package app.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    @Test
    public void firstInstanceClearsGlideDiskCacheOffMainThread() throws Exception {
        // Glide too keeps the context it first saw (the user centre loads pictures with it): it
        // starts afresh here, so that it takes the cache folder of the context below.
        com.bumptech.glide.Glide.tearDown();
        CacheManager manager = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        assertSame(manager, CacheManager.getInstance(null));
        // The singleton keeps the first context it was given, which may be an earlier test's.
        java.lang.reflect.Field first = CacheManager.class.getDeclaredField("context");
        first.setAccessible(true);
        File cached = new File(((Context) first.get(manager)).getCacheDir(), "image_manager_disk_cache/old.0");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // join makes the worker finish before the assertion, so the check sees the deletion done
        // off the main thread.
        Thread worker = new Thread(manager::clearDiskCache);
        worker.start();
        worker.join();
        assertFalse(cached.exists());
    }
}

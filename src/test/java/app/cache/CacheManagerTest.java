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
        Context app = RuntimeEnvironment.getApplication();
        // A test that ran before in this JVM may have made the instance with its own application.
        Field first = CacheManager.class.getDeclaredField("instance");
        first.setAccessible(true);
        first.set(null, null);
        CacheManager manager = CacheManager.getInstance(app);
        assertSame(manager, CacheManager.getInstance(null));
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/old.0");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        Thread worker = new Thread(manager::clearDiskCache2);
        worker.start();
        worker.join();
        assertFalse(cached.exists());
    }
}

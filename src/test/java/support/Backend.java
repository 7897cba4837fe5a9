package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvaren.czzx.ReaderApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.cache.CacheManager;
import server.BackendServer;

/**
 * The replacement backend, started once for all tests, and the app pointed at it.
 */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start();
        }
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putString("base_url", server.baseUrl()).commit();
        CacheManager.getInstance(app).remove("app_token");
        return server;
    }

    /**
     * Runs the main looper, where Retrofit answers, until the condition holds (10 s at most).
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

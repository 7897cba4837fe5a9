/*
 * Holds one cached thread pool for the app, whose threads are made on demand, reused while idle
 * and all named "background".
 */
package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool of background threads.
 */
public class ThreadPoolHolder {
    private static final ThreadPoolHolder instance = new ThreadPoolHolder();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "background");
        // Daemon threads do not keep the process's JVM alive, so queued work can be lost when it
        // ends.
        t.setDaemon(true);
        return t;
    });

    public static ThreadPoolHolder getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}

package tracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tracking work off the calling thread, one task after another.
 */
public class AsyncRunner {
    /**
     * One thread runs the tracking work, so tasks run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tracking");
        // As a daemon thread, it does not keep the process alive at exit.
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}

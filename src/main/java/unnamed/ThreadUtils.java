/*
 * Two static executors shared by the whole app: a thread pool for background work and a Handler
 * for the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (execute) or on it (post, postDelayed).
 */
public class ThreadUtils {

    /**
     * The cached pool starts threads as needed and reuses idle ones, so tasks run in parallel with
     * no order between them.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so post and postDelayed work from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        WORKERS.execute(task);
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}

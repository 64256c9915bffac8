package util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The shared background pool; results go back to the main thread through post/runOnUiThread. */
public final class BackgroundExecutor {
    /** Tests may put a direct executor here. */
    public static Executor executor = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}

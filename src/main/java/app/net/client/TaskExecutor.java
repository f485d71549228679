/*
 * Shared executor for dispatched requests. The holder class creates the single instance on the
 * first getInstance call. The cached pool starts a new thread when none is idle, so tasks never
 * wait behind each other.
 */
package app.net.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static final class InstanceHolder {

        public static final TaskExecutor instance = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return instance;
        }
    }

}

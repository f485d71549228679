package app.net;

import app.net.client.RequestDispatcher;
import app.net.client.RequestHandle;

/**
 * Sends {@link ApiTask}s on the client's worker threads.
 */
public final class RequestExecutor {

    private RequestExecutor() {
    }

    public static RequestHandle execute(ApiTask task) {
        return RequestDispatcher.dispatch(task);
    }
}

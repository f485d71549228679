/*
 * ErrorSource holding the throwable raised while preparing, executing or handling a request.
 */
package app.net.client;

public class ThrowableError implements ErrorSource {
    public final Throwable error;

    public ThrowableError(RequestHandle call, Throwable error) {
        this.error = error;
    }

    @Override
    public Throwable getError() {
        return error;
    }

}

/*
 * Supplies the throwable behind a failed request to onError callbacks.
 */
package app.net.client;

public interface ErrorSource {
    Throwable getError();

}

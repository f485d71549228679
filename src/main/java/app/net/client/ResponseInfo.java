/*
 * Status code and request handle common to raw and parsed responses.
 */
package app.net.client;

public interface ResponseInfo {
    int getStatusCode();

    RequestHandle getCall();

}

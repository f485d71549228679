package app.net.client.config;

/**
 * The settings of a request: how its client is built (timeouts, interceptors) and its defaults
 * (method, headers, parameters). Each part is made once, on first use.
 */
public abstract class HttpConfig {

    private ClientBuilder clientBuilder;
    private RequestBuilder requestBuilder;

    public abstract ClientBuilder createClientBuilder();

    public abstract RequestBuilder createRequestBuilder();

    public synchronized ClientBuilder getClientBuilder() {
        if (clientBuilder == null) {
            clientBuilder = createClientBuilder();
        }
        return clientBuilder;
    }

    public synchronized RequestBuilder getRequestBuilder() {
        if (requestBuilder == null) {
            requestBuilder = createRequestBuilder();
        }
        return requestBuilder;
    }
}

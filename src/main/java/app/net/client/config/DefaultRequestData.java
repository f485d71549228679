package app.net.client.config;

/**
 * The settings of a request that no registered cache item gives settings for: GET, default
 * timeouts, no headers.
 */
public final class DefaultRequestData {

    public static final HttpConfig DEFAULT = new HttpConfig() {
        @Override
        public ClientBuilder createClientBuilder() {
            return new ClientBuilder();
        }

        @Override
        public RequestBuilder createRequestBuilder() {
            return new RequestBuilder();
        }
    };

    private DefaultRequestData() {
    }
}

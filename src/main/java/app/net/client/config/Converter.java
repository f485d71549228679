package app.net.client.config;

import okhttp3.OkHttpClient;

/**
 * Turns a request's settings into the HTTP client that sends it.
 */
public class Converter {

    public OkHttpClient createClient(HttpConfig config) {
        return config.getClientBuilder().build();
    }
}

package app.net.client.config;

import java.util.Map;

import app.net.client.HttpMethod2;

/**
 * The defaults of a request: its method, headers and parameters. The request's own values win
 * over these.
 */
public class RequestBuilder {

    private HttpMethod2 method = HttpMethod2.GET;
    private Map<String, String> headers;
    private Map<String, String> params;

    public HttpMethod2 getMethod() {
        return method;
    }

    public void setMethod(HttpMethod2 method) {
        this.method = method;
    }

    /** May be null. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** May be null. */
    public Map<String, String> getParams() {
        return params;
    }
}

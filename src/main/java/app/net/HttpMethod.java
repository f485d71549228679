package app.net;

/**
 * The HTTP methods an {@link ApiTask} sends with.
 */
public enum HttpMethod {
    GET,
    POST
}

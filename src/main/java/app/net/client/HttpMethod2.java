/*
 * The two request methods DefaultRequestSpec.buildRequest knows how to build.
 */
package app.net.client;

public enum HttpMethod2 {
    POST,
    GET
}

/*
 * Base wrapper over an HttpResponse that forwards status, headers and cancel handle. Subclasses
 * override parseBody to read the body before a handler's onParsed runs; the base version reads
 * nothing.
 */
package com.ellaza.android.http;

import java.util.HashMap;

public class ResponseDelegate implements HttpResponseInfo {

    protected HttpResponse response;

    ResponseDelegate(HttpResponse response) {
        this.response = response;
    }

    protected void parseBody() throws Throwable {
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public CancelHandle getCancelHandle() {
        return response.getCancelHandle();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return response.getHeaders();
    }
}

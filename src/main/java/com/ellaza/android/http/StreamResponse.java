/*
 * Delegate that leaves the body unread and exposes it as a stream for the handler to read in
 * onParsed.
 */
package com.ellaza.android.http;

import java.io.InputStream;

public class StreamResponse extends ResponseDelegate {

    StreamResponse(HttpResponse response) {
        super(response);
    }

    public InputStream getInputStream() {
        return response.getInputStream();
    }
}

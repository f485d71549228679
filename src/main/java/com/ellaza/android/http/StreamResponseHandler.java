/*
 * Handler whose onParsed gets a StreamResponse with the body still unread.
 */
package com.ellaza.android.http;

public abstract class StreamResponseHandler extends AbstractResponseHandler<StreamResponse> {

    @Override
    protected StreamResponse createResponse(HttpResponse response) {
        return new StreamResponse(response);
    }
}

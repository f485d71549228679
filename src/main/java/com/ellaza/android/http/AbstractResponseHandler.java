/*
 * Turns a raw response into a typed delegate: onResponse creates it, parses its body, then calls
 * onParsed. Any Throwable from either step goes to onFailure with the response's cancel handle.
 */
package com.ellaza.android.http;

abstract class AbstractResponseHandler<T extends ResponseDelegate> implements HttpCallback {

    @Override
    public void onResponse(HttpResponse response) {
        T res = createResponse(response);
        try {
            res.parseBody();
            onParsed(res);
        } catch (Throwable e) {
            onFailure(new ErrorResponse(response.getCancelHandle(), e));
        }
    }

    protected abstract T createResponse(HttpResponse response);

    protected abstract void onParsed(T res);

}

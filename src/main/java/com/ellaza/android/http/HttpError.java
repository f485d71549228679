/*
 * Failure data passed to HttpCallback.onFailure: the cause and the request's cancel handle.
 */
package com.ellaza.android.http;

public interface HttpError {

    Throwable getError();

    CancelHandle getCancelHandle();
}

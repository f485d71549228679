/*
 * Pairs a failure Throwable with the request's cancel handle for HttpCallback.onFailure. It logs
 * the throwable at error level when debug logging is on for the HTTP tag.
 */
package com.ellaza.android.http;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ErrorResponse implements HttpError {

    private final CancelHandle cancelHandle;
    private final Throwable error;

    public ErrorResponse(CancelHandle cancelHandle, Throwable e) {
        this.cancelHandle = cancelHandle;
        this.error = e;
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.e(LogTag.HTTP_NET, " -->> ", error);
        }
    }

    @Override
    public Throwable getError() {
        return error;
    }

    @Override
    public CancelHandle getCancelHandle() {
        return cancelHandle;
    }

}

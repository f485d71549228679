/*
 * Wraps the rest of the chain so that any Throwable from a later handler, Errors included, becomes
 * an INTERNAL_ERROR response. Its info text is the logged form of the throwable.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.mapbarmap.log.Log;

public class ErrorHandler implements RequestHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        try {
            return chain.proceed(chain.getRequest());
        } catch (Throwable e) {
            return new TransportResponse.Builder()
                    .status(StatusCode.INTERNAL_ERROR.statusCode())
                    .simpleInfo(Log.toString(e))
                    .build();
        }
    }
}

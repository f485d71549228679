/*
 * Defines a chain of handlers: each one reads the chain's request and either returns a response
 * itself or calls proceed to pass a request on.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;

public interface RequestHandler<Req extends IRequest, Res extends IResponse> {

    Res handle(Chain<Req, Res> chain);

    interface Chain<Req extends IRequest, Res extends IResponse> {
        Req getRequest();

        Res proceed(Req request);
    }
}

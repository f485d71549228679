/*
 * Pass-through handler that logs at debug level and hands the unchanged request to the next
 * handler through chain.proceed. It only yields a response if a later handler in the list returns
 * one.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class DefaultHandler implements RequestHandler<IRequest,IResponse>{
    
    @Override
    public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
           Log.i(LogTag.TRANSPORT_SERVER, "是默认类型的处理器正在处理");
        }
        return chain.proceed(chain.getRequest());
    }
}

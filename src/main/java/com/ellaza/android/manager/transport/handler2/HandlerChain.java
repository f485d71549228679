/*
 * Walks a list of handlers by position. proceed runs the handler at index and gives it a new chain
 * pointing at index + 1, so each handler either returns its own response or calls proceed to pass
 * the request on.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.List;

/**
 * 此类主要用来处理一链的单个处理器在链中的位置信息,不对其做特殊操作
 */
public class HandlerChain implements RequestHandler.Chain<IRequest,IResponse> {
    private final IRequest request;
    private final List<RequestHandler<IRequest,IResponse>> handlers;
    private final int index;
    
    public HandlerChain(IRequest request,List<RequestHandler<IRequest,IResponse>> handlers,
            int index) {
        this.request = request;
        this.handlers = handlers;
        this.index = index;
    }
    
    @Override
    public IRequest getRequest() {
        return request;
    }

    @Override
    public IResponse proceed(IRequest request) {
        if (index >= handlers.size()) throw new AssertionError();
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在正在使用第 %s 个处理器处理数据", index + 1);
        }
        RequestHandler<IRequest,IResponse> handler = handlers.get(index);
        // With handlers [A, B, C] and a chain at index 0, A gets index 1 and B gets index 2. C
        // gets index 3, so if C called proceed, 3 >= 3 would raise AssertionError. A null response
        // from any handler raises NullPointerException.
        IResponse response = handler.handle(new HandlerChain(request,handlers,index + 1));
        if (response == null) {
            throw new NullPointerException("HandlerInterceptor:" + handler +"return null");
        }
        
        return response;
    }

}

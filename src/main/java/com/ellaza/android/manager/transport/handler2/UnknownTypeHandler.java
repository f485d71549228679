/*
 * Ends the chain for any URI with no handler registered in HandlerRegistry. Such a request gets
 * INTERNAL_ERROR and a message naming the URI. A registered URI goes on with the same request.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 没有定义任何处理服务端请求的回调类型的处理器
 */
public class UnknownTypeHandler implements RequestHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {

        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在是 UnknownTypeHandler 正在处理");
        }

        // The lookup uses the URI string exactly as the request returns it, with no trimming or
        // normalising.
        if (!HandlerRegistry.InstanceHolder.INSTANCE.hasHandler(chain.getRequest().getUri())) {
            TransportResponse.Builder builder = new TransportResponse.Builder();
            builder.simpleInfo(String.format("没注册此类型的处理器: %s",chain.getRequest().getUri())).
                    status(StatusCode.INTERNAL_ERROR.statusCode());
            return builder.build();
        }
        return chain.proceed(chain.getRequest());
    }
}

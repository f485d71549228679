/*
 * Ends a client's session. The client is named by its app_token header. If DeviceManager knows
 * that token, TransportServerController.clientSayBye is called and a JSON "ok" is returned;
 * otherwise the reply is NOT_FOUND. It never calls proceed, so it ends the chain.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.transport.DeviceManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.Map;

public class DisconnectHandler implements RequestHandler<IRequest,IResponse>{
    
    
    
    private IResponse handleDisconnect(IRequest request) {
        Map<String, String> headers = request.getHeaders();
        String appToken = headers.get("app_token");
        // A missing app_token header gives a null token, which is passed to hasDevice as is. Only
        // a registered token leads to clientSayBye.
        if (DeviceManager.InstanceHolder.INSTANCE.hasDevice(appToken)) {
            TransportServerController.SingletonHolder.INSTANCE.clientSayBye(appToken);
            return TransportResponse.newJsonBuilder("ok").build();
        } else {
            return TransportResponse.newJsonBuilder("未曾连接过服务器")
                .status(StatusCode.NOT_FOUND.statusCode())
                .build();
        }
    }

    @Override
    public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
           Log.i(LogTag.TRANSPORT_SERVER, "是结束类型的处理器正在处理");
        }
        IRequest request = chain.getRequest();
        return handleDisconnect(request);
    }

}

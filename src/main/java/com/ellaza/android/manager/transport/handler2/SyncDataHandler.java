/*
 * Accepts synchronisation data from a client. The parsed JSON body goes to
 * ClientAppManager.loadDataIds and the reply is always OK, without calling proceed.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

/**
 * 处理客户端发送的同步数据
 */
public class SyncDataHandler implements RequestHandler<IRequest,IResponse>{

    private IResponse handleSyncData(IRequest request) {
        TransportResponse.Builder b = new TransportResponse.Builder();
        // The cast requires that an earlier handler produced a JsonParamHandler.JsonRequest; any
        // other request type throws ClassCastException before loadDataIds runs.
        JSONObject data = ((JsonParamHandler.JsonRequest)request).getJson();
        ClientAppManager.getInstance().loadDataIds(data);
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> "
                     + ", this = " + this + ", data1111111111111 = " + data);
        }
        return b.status(StatusCode.OK.statusCode()).build();
    }

    @Override
    public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
           Log.i(LogTag.TRANSPORT_SERVER, "是 ClientSendSyncDataHandle 类型的处理器正在处理");
        }
        IRequest request = chain.getRequest();
        return handleSyncData(request);
    }

}

/*
 * Handles a request to cancel a download mission. The app_token and mission_token headers are
 * passed to ClientAppManager.onDownloadCancel, and the reply is always OK.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.ClientAppManager;

public class MissionHandler implements RequestHandler<IRequest,IResponse>{

    
    /**
     * 处理主动取消下载任务的请求
     */
    private IResponse handleMission(IRequest request) {
        TransportResponse.Builder b = new TransportResponse.Builder();
        // Missing headers reach onDownloadCancel as null; this handler does no validation.
        ClientAppManager.getInstance().
            onDownloadCancel(request.getHeaders().get("app_token"), request.getHeaders().get("mission_token"));
        return b.status(StatusCode.OK.statusCode()).build();
    }

    @Override
    public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
        IRequest request = chain.getRequest();
        return handleMission(request);
    }

}

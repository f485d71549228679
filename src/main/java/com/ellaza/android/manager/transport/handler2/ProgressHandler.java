/*
 * Records download progress reported by the client. The progress and remaining time are stored in
 * ClientAppManager, onDownloading is triggered, and the reply is OK.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.ClientAppManager;

public class ProgressHandler implements RequestHandler<IRequest,IResponse>{

    private IResponse handleProgress(IRequest request) {
        TransportResponse.Builder b = new TransportResponse.Builder();
        String progress = request.getParamValue("progress");
        String remainingTime = request.getParamValue("remainingTime");
        // Both parameters are converted without checks. A missing or non-numeric value makes these
        // conversions throw, which is not caught here, and nothing after the failing line runs.
        ClientAppManager.getInstance().setDownloadProgress(Double.valueOf(progress));
        ClientAppManager.getInstance().setUpdateTime(Long.valueOf(remainingTime));
        ClientAppManager.getInstance().onDownloading();
        return b.status(StatusCode.OK.statusCode()).build();
    }

    @Override
    public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
        IRequest request = chain.getRequest();
        return handleProgress(request);
    }
}

/*
 * Handles the report a client sends when a download ends. It marks the download key as sent
 * through ClientAppController, passes the reported free space to
 * ClientAppManager.onDownloadFinish, and always answers with status OK. It never calls proceed, so
 * it ends the chain.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;

/**
 * 处理下载结束时上报的有效空间
 */
public class AvailableSizeHandler implements RequestHandler<IRequest,IResponse>{

	private IResponse handleAvailableSize(IRequest request) {
		TransportResponse.Builder b = new TransportResponse.Builder();
        String availableSize = request.getParamValue("availableSize");
        String dKey = request.getParamValue("download_key");
        if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_DOWNLOAD, " -->> "
                     + ", this = " + this + ", download_key = " + dKey);
        }
        // The send-over record is written before the finish callback, whether or not a size was
        // reported.
        ClientAppController.getInstance().recordSendOver(dKey);
        // A missing or empty availableSize is reported as 0. A non-numeric value makes
        // Long.valueOf throw NumberFormatException, which is not caught here.
        if (!StringUtil.isEmpty(availableSize)) {
            ClientAppManager.getInstance().onDownloadFinish(Long.valueOf(availableSize));
        } else {
            ClientAppManager.getInstance().onDownloadFinish(0l);
        }
        return b.status(StatusCode.OK.statusCode()).build();
    }

	@Override
	public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
		IRequest request = chain.getRequest();
		return handleAvailableSize(request);
	}

}

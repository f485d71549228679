/*
 * Bridges NanoHTTPD sessions and the app's own request and response beans. toRequest wraps an
 * incoming session in a TransportRequest, and fromResponse builds a fixed-length NanoHTTPD
 * response from an IResponse and then copies its headers onto it. The two calls sit on either side
 * of request handling and share no state.
 */
package com.ellaza.android.manager.transport.convert;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.TransportBeanFactory;
import com.ellaza.android.bean.transport.TransportRequest;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

/**
 * Description: 将 nano 作为底层负责数据解析的框架
 *
 */
public class NanoRequestResponseConverter extends RequestResponseConverter<NanoHTTPD.IHTTPSession, IRequest, IResponse, NanoHTTPD.Response> {

    /**
     * Adds each map entry as a response header; a null or empty map adds nothing.
     */
    private void copyHeaders(NanoHTTPD.Response nanoResponse, Map<String, String> headers) {
        if (headers != null) {
            if (!headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    nanoResponse.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public NanoHTTPD.Response fromResponse(IResponse innerResponse) {
        NanoHTTPD.Response response = null;
        // Status.lookup maps the numeric status to NanoHTTPD's status type, and the content length
        // is passed through so the body is sent with a fixed length.
        response = NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.lookup(innerResponse.getStatus()),
                innerResponse.getMimeType(),
                innerResponse.getData(),
                innerResponse.getContentLength());
        this.copyHeaders(response, innerResponse.getHeaders());
        return response;
    }

    /**
     * 将 nano 的内含参数, 交给 innerRequest
     */
    @Override
    public IRequest toRequest(NanoHTTPD.IHTTPSession oriRequest) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, String.format("nano 获取的原始数据为>>>%s", oriRequest));
        }
        // In debug mode a null session fails fast with an exception; otherwise the poison request
        // from TransportBeanFactory is returned so callers still get a non-null IRequest.
        if (oriRequest == null) {//请求来的时候可能为空
            if (GlobalUtil.isDebugMode()) {
                throw new IllegalArgumentException("从底层拿来的请求内容为空???出错了吧");
            }
            return TransportBeanFactory.getPoisonSource();
        } else {
            return new TransportRequest(oriRequest);
        }
    }
}

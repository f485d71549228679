/*
 * Serves HTTP requests as an HTTP server that passes each request to a Converter, which turns an
 * IRequest into an IResponse. The four-argument constructor lets the caller supply the conversion
 * between NanoHTTPD sessions and requests and responses, along with the handler.
 */
package com.ellaza.android.manager.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.manager.transport.convert.Converter;
import com.ellaza.android.manager.transport.convert.NanoRequestResponseConverter;
import com.ellaza.android.manager.transport.convert.RequestDispatcher;
import com.ellaza.android.manager.transport.convert.RequestResponseConverter;
import fi.iki.elonen.NanoHTTPD;

public final class TransportServer extends BaseHttpServer<IRequest, IResponse> {

    /**
     * Set once in the constructor; handle passes every request through it.
     */
    private final Converter<IRequest, IResponse> handler;

    /**
     * Defaults to NanoRequestResponseConverter for NanoHTTPD conversion and the shared
     * RequestDispatcher instance as the handler.
     */
    public TransportServer(@Nullable String ipAddress, int port) {
        this(ipAddress, port, new NanoRequestResponseConverter(), RequestDispatcher.SingletonHolder.instance);
    }

    public TransportServer(@Nullable String ipAddress, int port,
                           RequestResponseConverter<NanoHTTPD.IHTTPSession, IRequest, IResponse, NanoHTTPD.Response> requestConverter,
                           Converter<IRequest, IResponse> handler) {
        super(ipAddress, port, requestConverter);
        this.handler = handler;
    }

    @NonNull
    @Override
    protected final IResponse handle(@Nullable IRequest request) {
        // Returns the handler's result unchanged, including for a null request.
        return handler.convert(request);
    }
}

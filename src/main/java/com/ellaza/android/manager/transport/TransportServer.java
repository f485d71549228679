package com.ellaza.android.manager.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.manager.transport.convert.Converter;
import com.ellaza.android.manager.transport.converter.NanoRequestResponseConverter;
import com.ellaza.android.manager.transport.converter.RequestDispatcherConverter;
import com.ellaza.android.manager.transport.convert.RequestResponseConverter;
import com.ellaza.android.nano.NanoHTTPD;

/**
 * Adapts the base server to IRequest and IResponse. Parsing and response writing belong to the
 * request converter, and all business handling goes to handler.
 */
public final class TransportServer extends BaseHttpServer<IRequest, IResponse> {

    private final Converter<IRequest, IResponse> handler;

    public TransportServer(@Nullable String ipAddress, int port) {
        // All servers built with this constructor share the one dispatcher singleton as their
        // handler.
        this(ipAddress, port, new NanoRequestResponseConverter(), RequestDispatcherConverter.SingletonHolder.instance);
    }

    public TransportServer(@Nullable String ipAddress, int port,
                           RequestResponseConverter<NanoHTTPD.m, IRequest, IResponse, NanoHTTPD.Response> requestConverter,
                           Converter<IRequest, IResponse> handler) {
        super(ipAddress, port, requestConverter);
        this.handler = handler;
    }

    @NonNull
    @Override
    protected final IResponse handleRequest(@Nullable IRequest request) {
        // Every request, including a null one, goes straight to the handler fixed at construction.
        return handler.convert(request);
    }
}

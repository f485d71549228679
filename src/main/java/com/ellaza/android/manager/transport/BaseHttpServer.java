/*
 * Generic NanoHTTPD server: the codec turns each session into a typed request, the subclass's
 * handle produces a typed result, and the codec turns that back into the HTTP response.
 */
package com.ellaza.android.manager.transport;

import androidx.annotation.Nullable;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.manager.transport.convert.RequestResponseConverter;
import fi.iki.elonen.NanoHTTPD;

public abstract class BaseHttpServer<Req extends IRequest, Res extends IResponse> extends NanoHTTPD {
    protected RequestResponseConverter<IHTTPSession, Req, Res, Response> codec;


    public BaseHttpServer(@Nullable String hostname, int port, RequestResponseConverter<IHTTPSession, Req, Res, Response>
            codec) {
        super(hostname, port);
        this.codec = codec;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // The base serve result is thrown away; the response returned comes only from the codec.
        super.serve(session);
        return codec.fromResponse(handle(codec.toRequest(session)));
    }

    protected abstract Res handle(Req request);

}

/*
 * Adapts an OkHttp Response to ResponseBody. getText and getBytes each read the whole body, and
 * OkHttp allows a response body to be read only once, so only one of them may be called.
 */
package app.net.client;

import java.io.IOException;

import okhttp3.Response;

public class OkHttpResponse implements ResponseBody {

    public RequestHandle call;
    public Response body;

    public OkHttpResponse(RequestHandle call, Response body) {
        this.call = call;
        this.body = body;
    }

    @Override
    public String getText() throws IOException {
        return body.body().string();
    }

    @Override
    public byte[] getBytes() throws IOException {
        return body.body().bytes();
    }

    @Override
    public int getStatusCode() {
        return body.code();
    }


    @Override
    public RequestHandle getCall() {
        return call;
    }

}

/*
 * Adapts an OkHttp Response to HttpResponse and keeps the CancelHandle, so handlers and errors can
 * refer back to the request. The body accessors read straight from the OkHttp body, while headers
 * are copied once into a cached map. Status, message and headers are logged on construction when
 * debug logging is on.
 */
package com.ellaza.android.http;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

class OkHttpResponse implements HttpResponse {

    private CancelHandle cancelHandle;
    private Response okResponse;

    OkHttpResponse(CancelHandle cancelHandle, Response okResponse) {
        this.cancelHandle = cancelHandle;
        this.okResponse = okResponse;
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            int code = okResponse.code();
            String message = okResponse.message();
            String headers = String.valueOf(okResponse.headers());
            Log.i(LogTag.HTTP_NET," -->> , code = "+code+", \nmessage = "+message+", \nheaders = "+headers);
        }
    }

    @Override
    public int getStatusCode() {
        return okResponse.code();//返回响应的HTTP状态码
    }

    @Override
    public CancelHandle getCancelHandle() {
        return cancelHandle;
    }

    @Override
    public byte[] getBytes() throws IOException {
        // An OkHttp response body can be consumed only once, so only one of getBytes, getString or
        // getInputStream can read it per response.
        return okResponse.body().bytes();
    }

    @Override
    public String getString() throws IOException {
        return okResponse.body().string();
    }

    private HashMap<String, String> headerCache;

    @NonNull
    @Override
    public HashMap<String, String> getHeaders() {
        // Built on the first call and reused afterwards. Names are copied from the OkHttp headers
        // with one value each, the last one, as Headers.get returns.
        if (headerCache != null) {
            return headerCache;
        } else {
            headerCache = new HashMap<>();
            Headers headers = okResponse.headers();
            if (headers != null && headers.size() > 0) {
                Set<String> keys = headers.names();
                for (String k : keys) {
                    headerCache.put(k, headers.get(k));
                }
                return headerCache;
            } else {
                return headerCache;
            }
        }
    }

    @Override
    public InputStream getInputStream() {
        return okResponse.body().byteStream();
    }

}

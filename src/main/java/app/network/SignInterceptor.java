/*
 * Adds credentials to each outgoing OkHttp request according to its host. Requests to the two
 * gateway hosts get signature headers computed by NGLPApi from the full URL, body bytes and
 * content type, and fail with an IOException if no signature comes back. Requests to any other
 * host get the API key appended as a query parameter instead.
 */
package app.network;

import app.route.json.Logger;

import com.quatevik.nglp.core.NGLPApi;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    // Requests to the gateway hosts are signed; all others get the API key as a query parameter.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Hosts match exactly, ignoring case; subdomains of these hosts take the apiKey path.
        if (request.url().host().equalsIgnoreCase("gateway.example")
                || request.url().host().equalsIgnoreCase("gateway-staging.example")) {
            byte[] requestBody = null;
            String contentType = null;
            if (request.body() != null) {
                // The body is copied into a buffer so its bytes can be signed; without a body,
                // both the bytes and content type stay null.
                okio.Buffer buffer = new okio.Buffer();
                request.body().writeTo(buffer);
                requestBody = buffer.readByteArray();
                if (request.body().contentType() != null) {
                    contentType = request.body().contentType().toString();
                }
            }
            HashMap<String, String> authHeaders = NGLPApi.getAuthSignHeaders(request.url().toString(),
                    requestBody, contentType);
            if (authHeaders != null) {
                Request.Builder builder = request.newBuilder();
                for (String str : authHeaders.keySet()) {
                    // OkHttp rejects a null header value, so entries without a value are skipped.
                    if (authHeaders.get(str) != null) {
                        builder.addHeader(str, authHeaders.get(str));
                    }
                }
                return chain.proceed(builder.build());
            }
            // A null header map means no signature, so the request is aborted before it is sent.
            Logger.logWarn("获取鉴权签名失败!!!");
            throw new IOException("获取鉴权签名失败!");
        }
        // addQueryParameter appends, so a URL that already has an apiKey ends up with two.
        HttpUrl build = request.url().newBuilder().addQueryParameter("apiKey", NGLPApi.getApiKey()).build();
        return chain.proceed(request.newBuilder().url(build).build());
    }
}

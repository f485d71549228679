/*
 * Runs each request on a pooled worker thread. It builds a DefaultRequestSpec, lets the callback
 * fill it and resolves an HttpConfig from the cache store or the default. It then builds an OkHttp
 * client and call, executes the call synchronously and reports to onResponse or onError.
 * Cancellation on the returned handle is checked before filling, before building and after the
 * reply arrives.
 */
package app.net.client;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;

import app.net.client.cache.CacheItem;
import app.net.client.cache.CacheStore;
import app.net.client.config.Converter;
import app.net.client.config.DefaultRequestData;
import app.net.client.config.HttpConfig;
import app.route.json.QueryParamWriter;

public class RequestDispatcher {
    public static final Converter converter = new Converter();
    public static final CacheStore cacheStore = new CacheStore();

    public static RequestHandle dispatch(RequestCallback callback) {
        // Returned before the task runs, so the call is attached to it later through setCall.
        final RequestHandle handle = new RequestHandle();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (handle.isCanceled()) return;
                DefaultRequestSpec requestSpec = new DefaultRequestSpec();
                if (callback instanceof ApiResponseHandler) {
                    // Runs before send, so anything send sets on the spec is applied after it.
                    QueryParamWriter.putQueryParams(((ApiResponseHandler) callback).getTextBlock(), requestSpec);
                }

                try {
                    callback.send(requestSpec);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new ThrowableError(handle, e));
                    return;
                }
                if (handle.isCanceled()) return;

                HttpConfig config = prepareRequest(requestSpec);

                OkHttpClient client = getConverter().createClient(config);
                Call call;
                try {
                    call = client.newCall(requestSpec.buildRequest(config));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(new ThrowableError(handle, e));
                    return;
                }
                handle.setCall(call);
                onCallResponse(call);

            }

            private void onCallResponse(Call call) {
                // try-with-resources closes the Response once onResponse returns, so the body has
                // to be read inside that call, as ResponseHandler does through parse.
                try (Response response = call.execute()) {
                    // A canceled request closes its response without calling either onResponse or
                    // onError.
                    if (handle.isCanceled()) return;
                    callback.onResponse(new OkHttpResponse(handle, response));

                } catch (Throwable e) {
                    callback.onError(new ThrowableError(handle, e));
                }

            }
        });
        return handle;
    }

    public static HttpConfig prepareRequest(DefaultRequestSpec requestSpec) {
        return resolveRequest(requestSpec);
    }

    public static Converter getConverter() {
        return converter;
    }

    public static void onRequestResolved(HttpConfig data) {
    }

    public static void registerCacheItem(CacheItem item) {
        cacheStore.addItem(item);
    }

    /**
     * Falls back to DefaultRequestData.DEFAULT when no cached entry matches the spec.
     */
    public static HttpConfig resolveRequest(DefaultRequestSpec requestSpec) {
        HttpConfig config = cacheStore.findConfig(requestSpec);
        if (config == null) {
            config = DefaultRequestData.DEFAULT;
        }
        onRequestResolved(config);
        return config;
    }

}

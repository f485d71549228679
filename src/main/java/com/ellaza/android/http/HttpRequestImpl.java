/*
 * Collects the settings an HttpCallback gives in prepareRequest and turns them into an OkHttp
 * Request in buildRequest. Its maps are created on the first add, so getFiles may return null
 * while getHeaders and getParams always return a map. buildRequest first notifies an optional
 * static RequestListener. It then merges this request's own headers and params with those from the
 * ConfigSource, with config entries winning on duplicate keys, and builds either a GET URL or a
 * POST body. HttpClient creates one instance per send and uses it only on its worker thread.
 */
package com.ellaza.android.http;

import com.ellaza.android.http.config.ConfigSource;
import com.ellaza.android.http.config.RequestParams;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.RequestInfo;
import com.ellaza.android.net.RequestListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

public class HttpRequestImpl implements HttpRequest, RequestInfo {

    private String url;
    private HttpMethod method;
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    private HashMap<String, File> files;
    /**
     * When set, a POST sends it unchanged, and params and files are ignored.
     */
    private RequestBody body;


    @Override
    public void addHeader(String key, String value) {
        // Maps start null and are created on first use; a later put with the same key replaces the
        // earlier value.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    @Override
    public void setBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setTag(String tag) {
        this.url = tag;
    }

    @Override
    public void addFile(String key, File value) {
        if (files == null) {
            files = new HashMap<>();
        }
        files.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders2() {
        return params;
    }

    @Override
    public String getUrl2() {
        return method.name();
    }

    @Override
    public String getRequestMethod() {
        return method.name();
    }

    @Override
    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return this.params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getBody() {
        return url;
    }

    @Override
    public RequestBody getBody2() {
        return body;
    }

    @Override
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    @Override
    public void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }


    /**
     * Unlike getHeaders and getParams, this returns null when no file was added.
     */
    @Override
    public Map<String, File> getFiles() {
        return files;
    }

    /**
     * Media type for JSON-encoded POST bodies, used both for a filled object and for the empty
     * body.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 构建 HTTP 请求对象。
     * <p>
     * 根据当前对象的设置和配置源生成 OkHttp 请求对象：未设置请求方法时使用配置中的方法，
     * GET 请求将参数拼接到 URL，POST 请求根据自定义请求体、文件、Content-Type 设置相应的请求体。
     * </p>
     *
     * @param config 配置源对象，包含请求的参数和设置
     * @return 构建完成的 HTTP 请求对象
     * @throws Exception 在构建请求过程中可能会抛出的异常
     */
    Request buildRequest(ConfigSource config) throws Exception {
        // Read once into a local variable; the listener is notified before any field is read for
        // the build.
        RequestListener interceptor = globalInterceptor;
        if (interceptor != null) {
            interceptor.onRequest(this);
        }
        Request.Builder builder = new Request.Builder();
        HttpMethod methodConfig = config.getParams().getMethod();
        // A method set on this request wins; otherwise the config's default method is used.
        HttpMethod requestMethod = method != null ? method : methodConfig;
        // Headers are added before the method branch, so both GET and POST carry them.
        applyHeaders(builder, config);
        switch (requestMethod) {
            case GET:
                HttpUrl httpUrl = HttpUrl.parse(url);
                // Params go into the query string, and config entries from getHeaders() override
                // request params of the same name. For example, params {q=a} with config {q=b,
                // k=1} give q=b&k=1 in HashMap order. addQueryParameter percent-encodes each pair.
                Map<String, String> mergedParamsGet = mergeMaps(params, config.getParams().getHeaders());
                if (!mergedParamsGet.isEmpty()) {
                    HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
                    for (Map.Entry<String, String> e : mergedParamsGet.entrySet()) {
                        httpUrlBuilder.addQueryParameter(e.getKey(), e.getValue());
                    }
                    httpUrl = httpUrlBuilder.build();
                }
                builder.url(httpUrl).get();
                break;
            case POST:
                builder.url(url);
                // An explicit body wins over params and files.
                if (body != null) {
                    builder.post(body);
                } else {
                    Map<String, String> mergedParamsPost = mergeMaps(params, config.getParams().getHeaders());
                    if (files != null) {
                        // The boundary is the current time in milliseconds. Params are added as
                        // plain form fields before the file parts.
                        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder(String.valueOf(System.currentTimeMillis()));
                        if (!mergedParamsPost.isEmpty()) {
                            for (Map.Entry<String, String> e : mergedParamsPost.entrySet()) {
                                multipartBodyBuilder.addFormDataPart(e.getKey(), e.getValue());
                            }
                        }
                        for (Map.Entry<String, File> e : files.entrySet()) {
                            // Each file is streamed as application/octet-stream under its map key,
                            // with the File's own name as the filename.
                            multipartBodyBuilder.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
                        }
                        multipartBodyBuilder.setType(MultipartBody.FORM);
                        builder.post(multipartBodyBuilder.build());
                    } else {
                        // JSON encoding is chosen only from this request's own Content-Type
                        // header, so a Content-Type supplied by the config does not switch to
                        // JSON. Every value is put as a string, and with no params the body is
                        // empty rather than {}.
                        if (headers != null && headers.containsKey("Content-Type") && headers.get("Content-Type").contains("application/json")) {
                            if(!mergedParamsPost.isEmpty()) {
                                JSONObject jsonObject = new JSONObject();
                                for (Map.Entry<String,String> entry : mergedParamsPost.entrySet()) {
                                    System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());
                                    jsonObject.put(entry.getKey(),entry.getValue());
                                }
                                builder.post(RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString()));
                            }else{
                                builder.post(RequestBody.create(JSON_MEDIA_TYPE, ""));
                            }
                        } else {
                            // Form encoding is the default, and with no params an empty form body
                            // is still posted.
                            FormBody.Builder formBuilder = new FormBody.Builder();
                            if (!mergedParamsPost.isEmpty()) {
                                for (Map.Entry<String, String> e : mergedParamsPost.entrySet()) {
                                    formBuilder.add(e.getKey(), e.getValue());
                                }
                            }
                            builder.post(formBuilder.build());
                        }

                    }
                }
                break;
        }

        Request build = builder.build();
        // Debug logging writes the whole body into a buffer to print it, which for multipart
        // requests reads the files too. A failure while doing so is passed to the log call instead
        // of being thrown.
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)){
            String bodyStr = null;
            Throwable th = null;
            try {
                RequestBody reqBody = build.body();
                if (reqBody != null) {
                    Buffer buffer = new Buffer();
                    reqBody.writeTo(buffer);
                    bodyStr = buffer.readUtf8();
                    buffer.close();
                }
            } catch (Throwable e) {
                th = e;
            }
            String method = build.method();
            String urlStr = String.valueOf(build.url());
            String headers = String.valueOf(build.headers());
            Log.i(LogTag.HTTP_NET," -->> , method = "+method+", \nurl = "+urlStr+", \nbody = "+bodyStr+", \nheaders = "+headers,th);
        }
        return build;
    }
    /**
     * 合并多个 Map，并返回一个新的 Map，后面的 Map 覆盖前面的同名键。
     *
     * @param maps 要合并的 Map
     * @return 一个包含所有键值对的新 Map
     */
    private Map<String, String> mergeMaps(Map<String, String>... maps) {
        // Later maps overwrite earlier ones on the same key. Null or empty maps are skipped, and
        // the result is always a new map.
        Map<String, String> mergedMap = new HashMap<>();

        for (Map<String, String> map : maps) {
            if (map != null && !map.isEmpty()) {
                mergedMap.putAll(map);
            }
        }

        return mergedMap;
    }

    /**
     * <b>功能描述：</b><br>
     * 该方法从配置源中提取请求参数，并将这些参数与本请求的头部合并后添加到指定的请求构建器中的头部。<br>
     * 如果请求参数为空或不存在，方法将不会添加任何头部信息。<br>
     *
     * @param requestBuilder 请求构建器，用于构建 HTTP 请求，不能为空
     * @param config         配置源，包含请求参数
     */
    private void applyHeaders(Request.Builder requestBuilder, ConfigSource config) {
        if (headers != null || config != null) {
            RequestParams requestParams = config.getParams();
            // The config's getParams() map supplies headers, including the User-Agent that
            // HttpClient puts there, and overrides request headers of the same name. The merged
            // map holds one value per name, so addHeader adds no duplicates.
            Map<String, String> configHeaders = (requestParams != null) ? requestParams.getParams() : null;
            Map<String, String> mergedParamsHeader = mergeMaps(headers, configHeaders);
            for (Map.Entry<String,String> e : mergedParamsHeader.entrySet()) {
                requestBuilder.addHeader(e.getKey(), e.getValue());
            }
        }
    }


    /**
     * Static, so once set, one listener applies to every request built in the process.
     */
    private static RequestListener globalInterceptor;

    public static void setGlobalInterceptor(RequestListener requestInterceptor) {
        globalInterceptor = requestInterceptor;
    }
}

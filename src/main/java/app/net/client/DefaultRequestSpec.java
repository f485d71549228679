/*
 * Collects a request's URL, method, parameters, JSON body, files and extra headers, then turns
 * them into an OkHttp Request against an HttpConfig. Parameters and headers from the config are
 * merged with the spec's own, the spec winning on equal keys. GET puts the merged parameters in
 * the query string. POST sends, in order of preference, the JSON body, a multipart form when files
 * is set, or a URL-encoded form. A null method falls back to the config's method.
 */
package app.net.client;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.net.client.config.HttpConfig;
import app.net.client.config.RequestBuilder;

public class DefaultRequestSpec implements RequestSpec {
    public HashMap<String, String> params;
    /**
     * applyHeaders sends these entries as HTTP headers, replacing config headers of the same name.
     */
    public HashMap<String, String> formParams;
    public JSONObject jsonBody;
    public HashMap<String, File> files;
    public String url;
    public HttpMethod2 method;
    /**
     * True lets OkHttp percent-encode query names and values; false adds them as already encoded.
     */
    public boolean appendMode = true;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * 合并两个参数映射，重复键以后者为准
     *
     * @param first  第一个参数映射
     * @param second 第二个参数映射
     * @return 合并后的参数映射
     */
    public final Map<String, String> mergeParams(Map<String, String> first, Map<String, String> second) {
        // Always builds a new map and leaves both inputs unchanged; null or empty inputs are
        // skipped, so two nulls give an empty map. Example: {a=1,b=2} then {b=3} gives {a=1,b=3}.
        HashMap<String, String> result = new HashMap<>();
        if (first != null && !first.isEmpty()) {
            result.putAll(first);
        }
        if (second != null && !second.isEmpty()) {
            result.putAll(second);
        }
        return result;
    }

    public Request buildRequest(HttpConfig config) throws Exception {
        Request.Builder builder = new Request.Builder();
        HttpMethod2 defaultMethod = config.getRequestBuilder().getMethod();

        // 优先使用请求自定义的方法，如果没有则使用默认方法
        HttpMethod2 requestMethod = method != null ? method : defaultMethod;

        // 添加请求头
        applyHeaders(builder, config);
        // 处理请求体和参数
        switch (requestMethod) {
            case GET:
                // 构建URL
                HttpUrl httpUrl = HttpUrl.parse(url);
                Map<String, String> mergedParams = mergeParams(config.getRequestBuilder().getParams(), params);
                if (!mergedParams.isEmpty()) {
                    HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                    // Entries come out in HashMap order, which need not match the order parameters
                    // were added.
                    for (Map.Entry<String, String> param : mergedParams.entrySet()) {
                        if (appendMode) {
                            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                        } else {
                            urlBuilder.addEncodedQueryParameter(param.getKey(), param.getValue());
                        }
                    }
                    httpUrl = urlBuilder.build();
                }

                builder.url(httpUrl).get();
                break;

            case POST:
                builder.url(url);
                // A JSON body takes precedence, so params, config params and files are all left
                // out of this request.
                if (jsonBody != null) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());
                    builder.post(requestBody);
                } else {
                    Map<String, String> mergedParams2 = mergeParams(config.getRequestBuilder().getParams(), params);
                    // Any non-null files map, even an empty one, selects multipart; the boundary
                    // is the current time in milliseconds.
                    if (files != null) {
                        MultipartBody.Builder multipartBody = new MultipartBody.Builder(String.valueOf(System.currentTimeMillis()));
                        if (!mergedParams2.isEmpty()) {
                            for (Map.Entry<String, String> formParam : mergedParams2.entrySet()) {
                                multipartBody.addFormDataPart(formParam.getKey(), formParam.getValue());
                            }
                        }
                        for (Map.Entry<String, File> fileData : files.entrySet()) {
                            multipartBody.addFormDataPart(fileData.getKey(), fileData.getValue().getName(),
                                    RequestBody.create(MediaType.parse("application/octet-stream"), fileData.getValue()));
                        }


                        // FORM sets the multipart/form-data content type that form uploads expect.
                        multipartBody.setType(MultipartBody.FORM);
                        builder.post(multipartBody.build());
                    } else {
                        // With no parameters this posts an empty form body.
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        if (!mergedParams2.isEmpty()) {
                            for (Map.Entry<String, String> formParam : mergedParams2.entrySet()) {
                                formBuilder.add(formParam.getKey(), formParam.getValue());
                            }
                        }
                        builder.post(formBuilder.build());
                    }
                }
                break;

            default:
                break;
        }

        return builder.build();
    }

    public final void applyHeaders(Request.Builder builder, HttpConfig config) {
        if (formParams != null || config != null) {
            RequestBuilder requestBuilder = config.getRequestBuilder();
            // A missing RequestBuilder contributes no headers, so only formParams entries are
            // sent.
            Map<String, String> mergedHeaders = mergeParams(requestBuilder != null ? requestBuilder.getHeaders() : null, formParams);

            for (Map.Entry<String, String> header : mergedHeaders.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
    }


    @Override
    public void setMethod(HttpMethod2 method) {
        this.method = method;
    }

    @Override
    public void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    @Override
    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public Map<String, String> getParams() {
        // Created lazily so callers can fill the returned map directly; it is the same map
        // putParam writes to.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

}

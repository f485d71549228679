/*
 * Settings an HttpCallback writes during prepareRequest; HttpRequestImpl stores them and turns
 * them into an OkHttp request. For POST, an explicit body takes precedence over params and files.
 */
package com.ellaza.android.http;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public interface HttpRequest {

    void addFile(String key, File value);

    void addHeader(String key, String value);

    void addParam(String key, String value);

    void setUrl(String url);

    void setBody(RequestBody body);

    void setMethod(HttpMethod method);

    // get previous settings.

    Map<String, File> getFiles();

    Map<String, String> getHeaders();

    Map<String, String> getParams();

    String getUrl();

    RequestBody getBody2();

    HttpMethod getMethod();
}

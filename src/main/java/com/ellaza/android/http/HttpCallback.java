package com.ellaza.android.http;

/**
 * 分为2个阶段，第1个调用prepareRequest阶段，准备请求。
 * 第2个阶段为结束请求，涵盖生命周期函数为onResponse和onFailure，它们也结束后，整个请求的过程才结束。
 */
public interface HttpCallback {

    /**
     * @param httpRequest the http request
     */
    void prepareRequest(HttpRequest httpRequest);

    /**
     * Also called when building the request fails or onResponse throws.
     */
    void onFailure(HttpError httpError);

    void onResponse(HttpResponse response);
}

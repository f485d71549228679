/*
 * Mutable holder for one request's settings, which TokenHttpHandler.create reads to build a
 * handler. The defaults are an empty body, no caching, needToken false and POST. path and baseUrl
 * start as null.
 */
package com.ellaza.android.net;

public class RequestConfig {

	private String body;
	private String path;
	private HttpHandler.CacheType cacheType;
	private boolean needToken;
	private HttpHandler.HttpRequestType requestType;
	private String baseUrl;
	
	public RequestConfig() {
		// create concatenates baseUrl, path and body into the URL, which is why body defaults to
		// empty rather than null. An unset baseUrl or path would appear there as the text "null".
		this.body = "";
		this.cacheType = HttpHandler.CacheType.NOCACHE;
		this.needToken = false;
		this.requestType = HttpHandler.HttpRequestType.POST;
	}

	public HttpHandler.CacheType getCacheType() {
		return cacheType;
	}

	public String getBody() {
		return body;
	}

	public String getPath() {
		return path;
	}

	public HttpHandler.HttpRequestType getRequestType() {
		return requestType;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public boolean isNeedToken() {
		return needToken;
	}

	public void setCacheType(HttpHandler.CacheType cacheType) {
		this.cacheType = cacheType;
	}

	public void setNeedToken(boolean needToken) {
		this.needToken = needToken;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRequestType(HttpHandler.HttpRequestType requestType) {
		this.requestType = requestType;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
}

package com.ellaza.android.net;

import java.util.Map;

/**
 * A request as a test environment sees it: its URL, which the environment may replace, its POST
 * parameters and its method.
 */
public interface IHttpHandler {

	String getRequestUrl();

	void setRequestUrl(String url);

	Map<String, String> getPostParams();

	String getHttpMethod();
}

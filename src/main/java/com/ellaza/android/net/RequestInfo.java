/*
 * Describes an outgoing request's URL, headers, body, params and method for RequestListener.
 */
package com.ellaza.android.net;

import java.util.Map;

public interface RequestInfo {

	public Map<String, String> getHeaders2();

	public String getUrl2();

	void setTag(String requestTag);

	String getBody();

	Map<String, String> getParams();

	String getRequestMethod();

}

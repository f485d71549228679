/*
 * Holds the method, headers and parameters for a call, defaulting to POST with empty maps;
 * equality and the hash cover all three.
 */
package com.ellaza.android.http.config;

import com.ellaza.android.http.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	
	private HttpMethod method = HttpMethod.POST;

	private HashMap<String, String> headers = new HashMap<>();
	
	private HashMap<String, String> params = new HashMap<>();

	public RequestParams() {

	}
	
	/**
	 * Returns the live map, so a caller's changes alter this object and its hash code.
	 */
	public Map<String, String> getParams() {
		return params;
	}
	
	public HttpMethod getMethod() {
		return method;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * A null map is accepted; equals treats a null map as equal only to another null map, and
	 * hashCode counts it as 0.
	 */
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
	
	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || RequestParams.class != o.getClass()) {
			return false;
		}

		RequestParams that = (RequestParams) o;

		// Enum values are compared by identity.
		if (method != that.method) {
			return false;
		}
		if (headers != null ? !headers.equals(that.headers) : that.headers != null) {
			return false;
		}
		return params != null ? params.equals(that.params) : that.params == null;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public int hashCode() {
		int result = method != null ? method.hashCode() : 0;
		result = 31 * result + (headers != null ? headers.hashCode() : 0);
		result = 31 * result + (params != null ? params.hashCode() : 0);
		return result;
	}
	
}

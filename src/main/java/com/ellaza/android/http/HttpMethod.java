/*
 * The two request methods HttpRequestImpl.buildRequest switches on: GET with query parameters and
 * POST with a body.
 */
package com.ellaza.android.http;

public enum HttpMethod {
	POST,
	GET
}

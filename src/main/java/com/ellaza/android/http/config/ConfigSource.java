/*
 * Supplies the transport settings and request parameters for an HTTP request.
 */
package com.ellaza.android.http.config;

public interface ConfigSource {
	
	TransportConfig getTransport();
	
	RequestParams getParams();
}

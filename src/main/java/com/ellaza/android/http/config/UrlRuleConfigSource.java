/*
 * Source with 10-second default timeouts, no interceptors and empty POST parameters, each created
 * lazily on first request.
 */
package com.ellaza.android.http.config;

class UrlRuleConfigSource extends BaseConfigSource {
	
	public UrlRuleConfigSource() {
	}

	@Override
	public TransportConfig getTransport() {
		if (transport == null) {
			transport = new TransportConfig();
		}
		return transport;
	}

	@Override
	public RequestParams getParams() {
		if (params == null) {
			params = new RequestParams();
		}
		return params;
	}
}

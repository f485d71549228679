/*
 * Default source with 60-second timeouts and a network-check interceptor, created lazily and kept
 * in the inherited fields.
 */
package com.ellaza.android.http.config;

import com.ellaza.android.http.network.NetworkCheckInterceptor;

class DefaultConfigSource extends BaseConfigSource {

	public DefaultConfigSource() {

	}

	@Override
	public TransportConfig getTransport() {
		if (transport == null) {
			// Because it is created only once, repeated calls return the same object.
			transport = new TransportConfig();
			transport.setWriteTimeout(60000);
			transport.setReadTimeout(60000);
			transport.setConnectTimeout(60000);
			transport.addInterceptor(NetworkCheckInterceptor.class);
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

/*
 * Extends the shared HTTP client with a static hook that registers UserAgentInterceptor on a
 * config's transport, and defines a four-value result enum.
 */
package com.ellaza.android.net;

import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.config.ConfigSource;

public class AppHttpExplorer extends HttpClient {

	protected static void applyDefaults(ConfigSource config) {
		if (config == null) {
			return;
		}
		config.getTransport().addInterceptor(UserAgentInterceptor.class);
	}

	public enum Result {
		SUCCESS, LOGIC_FAILD, ERROR, NO_DATA;
	}
}

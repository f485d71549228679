package com.ellaza.android.http.config;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import c.b.g_2;

import okhttp3.OkHttpClient;

public class ClientCache {

	private static final int CACHE_SIZE = 10;
	
	private g_2<TransportConfig, OkHttpClient> cache;
	
	public ClientCache() {
		cache = new g_2<>(CACHE_SIZE);
	}
	
	/**
	 * Returns null for a null source. Clients are keyed by TransportConfig equality, so sources
	 * whose configs have equal timeouts share one client.
	 */
	public OkHttpClient getClient(ConfigSource source) {
		if (source == null) {
			return null;
		}
		
		TransportConfig transport = source.getTransport();
		
		OkHttpClient client = cache.f(transport);
		if (client == null) {
			synchronized (cache) {
				client = ClientFactory.build(source);
				cache.j(transport, client);
			}
		}
		
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 2)) {
			final String synchronousThis = String.valueOf(this);
			final int Size = cache.o();
			Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + synchronousThis + ", size = " + Size);
		}
			
		return client;
	}
}

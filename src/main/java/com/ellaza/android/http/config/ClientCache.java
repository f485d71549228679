/*
 * Hands out OkHttp clients per transport configuration and keeps up to ten in an LRU cache, so
 * sources with equal TransportConfig values share one client; ClientFactory builds each missing
 * entry.
 */
package com.ellaza.android.http.config;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import androidx.collection.LruCache;

import okhttp3.OkHttpClient;

public class ClientCache {

	private static final int CACHE_SIZE = 10;
	
	private LruCache<TransportConfig, OkHttpClient> cache;
	
	public ClientCache() {
		cache = new LruCache<>(CACHE_SIZE);
	}
	
	public OkHttpClient getClient(ConfigSource source) {
		if (source == null) {
			return null;
		}
		
		TransportConfig transport = source.getTransport();
		
		// The lookup uses TransportConfig.equals, which compares only the three timeouts.
		OkHttpClient client = cache.get(transport);
		if (client == null) {
			synchronized (cache) {
				client = ClientFactory.build(source);
				cache.put(transport, client);
			}
		}
		
		// The size is logged only when verbose logging is on for the transport tag.
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
			final String synchronousThis = String.valueOf(this);
			final int Size = cache.size();
			Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + synchronousThis + ", size = " + Size);
		}
			
		return client;
	}
}

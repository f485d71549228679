/*
 * Builds an OkHttp client from a source's transport settings: millisecond timeouts, HTTP/1.1 only,
 * retry on connection failure, a 3-second ping and a Stetho network interceptor, then each
 * configured interceptor class.
 */
package com.ellaza.android.http.config;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ClientFactory {
	
	public static OkHttpClient build(ConfigSource source) {
		// The source and its transport must be non-null; ClientCache passes only non-null sources.
		final TransportConfig transport = source.getTransport();
		final OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.writeTimeout(transport.getWriteTimeout(), TimeUnit.MILLISECONDS)
				.connectTimeout(transport.getConnectTimeout(), TimeUnit.MILLISECONDS)
				.readTimeout(transport.getReadTimeout(), TimeUnit.MILLISECONDS)
				.retryOnConnectionFailure(true)
				.protocols(Arrays.asList(Protocol.HTTP_1_1))
				.pingInterval(3, TimeUnit.SECONDS)
				.addNetworkInterceptor(new StethoInterceptor());

		final List<Class<? extends Interceptor>> interceptors = transport.getInterceptors();
		if (interceptors != null && !interceptors.isEmpty()) {
			// Each class is created through its no-argument constructor; a class that cannot be
			// instantiated is printed and skipped, and the rest are still added.
			for(final Class<? extends Interceptor> itcr : interceptors) {
				try {
					builder.addInterceptor(itcr.newInstance());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		return builder.build();
	}
}

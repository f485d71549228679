/*
 * Transport settings: connect, read and write timeouts in milliseconds, each 10000 by default,
 * plus an ordered list of interceptor classes.
 */
package com.ellaza.android.http.config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

public class TransportConfig {
	
	// 连接超时
	private long connectTimeout = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
	// 读取超时
	private long readTimeout = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
	// 写取超时
	private long writeTimeout = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
	// 拦截器
	private List<Class<? extends Interceptor>> interceptors = new ArrayList<>();
	
	public TransportConfig() {
	}
	
	/**
	 * Adds by class and skips one already present, so adding the same class twice keeps one entry.
	 */
	public void addInterceptor(Class<? extends Interceptor> interceptor) {
		if (!interceptors.contains(interceptor)) {
			interceptors.add(interceptor);
		}
	}

	public long getWriteTimeout() {
		return writeTimeout;
	}

	/**
	 * Returns the live list; ClientFactory creates an instance of each entry, in list order.
	 */
	public List<Class<? extends Interceptor>> getInterceptors() {
		return interceptors;
	}

	public long getConnectTimeout() {
		return connectTimeout;
	}

	public long getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Only the three timeouts take part in equality and hashing; the interceptor lists do not.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || TransportConfig.class != o.getClass()) return false;

		TransportConfig that = (TransportConfig) o;

		if (connectTimeout != that.connectTimeout) return false;
		if (readTimeout != that.readTimeout) return false;
		return writeTimeout == that.writeTimeout;

	}

	public void setWriteTimeout(long writeTimeout) {
		this.writeTimeout = writeTimeout;
	}

	public void setConnectTimeout(long connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(long readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Override
	public int hashCode() {
		// Each long is folded into an int by XOR of its high and low halves; with all three
		// timeouts at 60000 the result goes 60000, then 31*60000+60000 = 1920000, then
		// 31*1920000+60000 = 59580000.
		int result = (int) (connectTimeout ^ (connectTimeout >>> 32));
		result = 31 * result + (int) (readTimeout ^ (readTimeout >>> 32));
		result = 31 * result + (int) (writeTimeout ^ (writeTimeout >>> 32));
		return result;
	}
}

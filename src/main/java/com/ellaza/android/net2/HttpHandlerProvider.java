/*
 * Supplies an HttpHandler to callers through its single method.
 */
package com.ellaza.android.net2;

import com.ellaza.android.net.HttpHandler;

/**
 * 提供HttpHandler
 */
public interface HttpHandlerProvider {
	public HttpHandler getHttpHandler();
}

/*
 * Keeps one static HttpHandlerProvider; setFactory must run before getHttpHandler, or
 * getHttpHandler throws NullPointerException.
 */
package com.ellaza.android.util;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net2.HttpHandlerProvider;

public class HttpHandlerHolder {

	private static HttpHandlerProvider factory;
	
	public static HttpHandler getHttpHandler() {
		return factory.getHttpHandler();
	}

	public static void setFactory(HttpHandlerProvider p) {
		factory =p;
	}
}

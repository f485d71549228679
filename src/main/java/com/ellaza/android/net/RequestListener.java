/*
 * Callback that receives RequestInfo for requests and an IHttpHandler to set up for testing.
 */
package com.ellaza.android.net;

public interface RequestListener {

	void onRequest(RequestInfo requestInfo);

	void setTestEnvironment(IHttpHandler handler);
}

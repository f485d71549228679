/*
 * Describes an HTTP response to send: status code, MIME type, headers, and a body stream together
 * with its length.
 */
package com.ellaza.android.bean.transport;

import java.io.InputStream;
import java.util.Map;

public interface IResponse {
	InputStream getData();

	long getContentLength();

	Map<String, String> getHeaders();

	String getMimeType();

	int getStatus();
}

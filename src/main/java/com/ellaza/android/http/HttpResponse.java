/*
 * Response access that OkHttpResponse provides from an OkHttp Response: the body as bytes, text or
 * a stream, plus status and headers.
 */
package com.ellaza.android.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse extends HttpResponseInfo {
	
	byte[] getBytes() throws IOException;
	
	String getString() throws IOException;
	
	@Override
	int getStatusCode();
	
	InputStream getInputStream();
}

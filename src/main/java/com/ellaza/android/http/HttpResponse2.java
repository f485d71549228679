package com.ellaza.android.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse2 extends HttpResponseInfo {
	
	byte[] getBytes() throws IOException;
	
	String getString() throws IOException;
	
	@Override
	int getStatusCode();
	
	InputStream getInputStream();
}

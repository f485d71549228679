/*
 * Read-only view of an incoming HTTP request, with the method typed as NanoHTTPD's Method. It
 * exposes headers, the body stream, the URI, the parameters and a validity check. getParameters
 * maps each key to a list of values, whereas getParams maps it to a single string. getParamValue
 * is marked nullable, while getParamValues is marked non-null.
 */
package com.ellaza.android.bean.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.iki.elonen.NanoHTTPD.Method;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IRequest {

	Map<String, String> getHeaders();

	InputStream getInputStream();

	Method getMethod();

	@Nullable
	String getParamValue(String key);

	@NonNull
	List<String> getParamValues(String key);

	Map<String, List<String>> getParameters();

	Map<String, String> getParams();

	String getUri();

	boolean isValid();
}

package com.ellaza.android.query.bean;

import com.ellaza.android.query.bean.request.AbstractQueryRequest;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Reads the JSON answer of a query service into the request's response type. */
public class PoiJsonParser {

	private static final Gson GSON = new Gson();

	/** The response, tied to the request it answers; null for an empty or unreadable answer. */
	public static <T extends QueryResponse> T parseResponse(String json, Class<T> clazz, AbstractQueryRequest request) {
		T response;
		try {
			response = GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
		if (response != null) {
			response.setCurrentRequest(request);
		}
		return response;
	}
}

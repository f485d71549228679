/*
 * Wraps one org.json JSONArray so values can be appended in a chain. create() starts an empty
 * array, each put appends one element and returns the same builder, and build() returns the
 * underlying array itself, so later puts still change what was returned.
 */
package com.ellaza.android.mapbarmap.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayBuilder {
	
	public static JsonArrayBuilder create() {
		return new JsonArrayBuilder();
	}
	
	private JSONArray jsonArray;
	
	private JsonArrayBuilder() {
		this.jsonArray = new JSONArray();
	}
	
	public JSONArray build() {
		return jsonArray;
	}
	
	public JsonArrayBuilder put(boolean value) {
		jsonArray.put(value);
		return this;
	}
	
	/**
	 * JSONArray.put(double) can throw JSONException, for example on NaN or an infinite value, so
	 * it is rethrown unchecked to keep calls chainable.
	 */
	public JsonArrayBuilder put(double value) {
		try {
			jsonArray.put(value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public JsonArrayBuilder put(int value) {
		jsonArray.put(value);
		return this;
	}
	
	public JsonArrayBuilder put(long value) {
		jsonArray.put(value);
		return this;
	}
	
	public JsonArrayBuilder put(String value) {
		jsonArray.put(value);
		return this;
	}
	
	public JsonArrayBuilder put(JSONObject value) {
		jsonArray.put(value);
		return this;
	}
	
	public JsonArrayBuilder put(JsonObjectBuilder value) {
		jsonArray.put(value.build());
		return this;
	}
	
	public JsonArrayBuilder put(JSONArray value) {
		jsonArray.put(value);
		return this;
	}
	
	public JsonArrayBuilder put(JsonArrayBuilder value) {
		jsonArray.put(value.build());
		return this;
	}
	
	@Override
	public String toString() {
		return jsonArray.toString();
	}
}

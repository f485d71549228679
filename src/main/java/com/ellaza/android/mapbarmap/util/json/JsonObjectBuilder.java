/*
 * Builds one org.json JSONObject through chained calls. create() starts it empty, each put sets
 * one key and returns this builder, and build() returns the underlying object itself, so later
 * puts still change what was returned. Putting a key twice replaces the earlier value.
 */
package com.ellaza.android.mapbarmap.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectBuilder {

	public static JsonObjectBuilder create() {
		return new JsonObjectBuilder();
	}

	private JSONObject jsonObject;

	private JsonObjectBuilder() {
		this.jsonObject = new JSONObject();
	}

	public JSONObject build() {
		return jsonObject;
	}

	/**
	 * Every put wraps JSONObject's checked JSONException, such as for a null key or a NaN or
	 * infinite double, in a RuntimeException so calls can still be chained.
	 */
	public JsonObjectBuilder put(String key, boolean value) {
		try {
			jsonObject.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JsonObjectBuilder put(String key, double value) {
		try {
			jsonObject.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JsonObjectBuilder put(String key, int value) {
		try {
			jsonObject.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JsonObjectBuilder put(String key, long value) {
		try {
			jsonObject.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JsonObjectBuilder put(String key, String value) {
		try {
			jsonObject.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JsonObjectBuilder put(String key, JSONObject value) {
		try {
			jsonObject.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The child builder is stored as its built object, so later puts on the child still show up
	 * here.
	 */
	public JsonObjectBuilder put(String key, JsonObjectBuilder value) {
		return put(key, value.build());
	}

	public JsonObjectBuilder put(String key, JSONArray value) {
		try {
			jsonObject.put(key, value);
			return this;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public JsonObjectBuilder put(String key, JsonArrayBuilder value) {
		return put(key, value.build());
	}

	@Override
	public String toString() {
		return jsonObject.toString();
	}
}

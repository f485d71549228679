/*
 * Converts between JSON text and Java objects through one shared Gson instance, and reads single
 * typed values out of org.json objects, falling back to a default instead of throwing. It also
 * loads a whole file into a byte array, returning null when the file is absent or reading fails.
 */
package com.ellaza.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Only fields marked with Gson's Expose annotation are read or written, and null fields are
	 * written out as JSON null rather than left out.
	 */
	private static Gson gson = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();

	public static JSONArray optJSONArray(JSONObject json, String key) {
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// goes to the fallback; a value of the wrong type, such as the text "x" read by
			// getInt, throws and lands there too, as does a null json argument.
			if (!json.isNull(key)) {
				return json.getJSONArray(key);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static Double optDouble(JSONObject json, String key, Double defaultValue) {
		try {
			if (!json.isNull(key)) {
				return json.getDouble(key);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static Integer optInt(JSONObject json, String key, Integer defaultValue) {
		try {
			if (!json.isNull(key)) {
				return json.getInt(key);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static String optString(JSONObject json, String key, String defaultValue) {
		try {
			if (!json.isNull(key)) {
				return json.getString(key);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static byte[] readFileBytes(String sFile) {
		File file = new File(sFile);
		if (file.exists()) {
			FileInputStream fin = null;
			byte[] pBuffer;
			try {
				fin = new FileInputStream(file);
				// The whole file length becomes the buffer size.
				int length = Long.valueOf(file.length()).intValue();
				pBuffer = new byte[length];
				fin.read(pBuffer);
				fin.close();
				return pBuffer;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					fin.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * The caller passes the full generic Type, for example from a Gson TypeToken, because the
	 * element type cannot be recovered from T at runtime.
	 */
	public static <T> ArrayList<T> fromJsonArrayList(String json, Type type) {
		ArrayList<T> arrayList = gson.fromJson(json, type);
		return arrayList;
	}

	public static <T> List<T> fromJsonList(String json, Type type) {
		List<T> list = gson.fromJson(json, type);
		return list;
	}

	public static <K, V> Map<K, V> fromJsonMap(String json, Type type) {
		Map<K, V> map = gson.fromJson(json, type);
		return map;
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public static <T> String toJsonList(List<T> list) {
		return gson.toJson(list);
	}

	public static <K, V> String toJsonMap(Map<K, V> map) {
		return gson.toJson(map);
	}

	public static <T> String toJson(T t) {
		return gson.toJson(t);
	}

}

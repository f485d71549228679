/*
 * Holds an HTTP response body in a keyed map: the raw bytes and their string decoding, plus a view
 * and a drawable that can be attached later through setters.
 */
package com.ellaza.android.net;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求结果类
 * 
 */
public class ResponseData {

	public static final String KEY_BYTE_SOURCE = "key_for_byte_source";

	public static final String KEY_STRING_SOURCE = "key_for_string_source";

	public static final String KEY_VIEW_SOURCE = "key_for_view_source";

	public static final String KEY_DRAWABLE_SOURCE = "key_for_drawable_source";

	private Map<String, Object> data = new HashMap<String, Object>();

	private HttpHandler httpHandler;

	public ResponseData(HttpHandler httpHandler, byte[] array) {
		this.httpHandler = httpHandler;
		// A null array is stored as null and no string entry is added, so getString then returns
		// the text "null".
		data.put(KEY_BYTE_SOURCE, array);
		if (array != null) {
			// new String(byte[]) decodes using the platform default charset.
			data.put(KEY_STRING_SOURCE, new String(array));
		}
	}

	public byte[] getBytes() {
		return (byte[]) data.get(KEY_BYTE_SOURCE);
	}

	public Drawable getDrawable() {
		return (Drawable) data.get(KEY_DRAWABLE_SOURCE);
	}

	public String getString() {
		return "" + data.get(KEY_STRING_SOURCE);
	}

	public View getView() {
		return (View) data.get(KEY_VIEW_SOURCE);
	}

	public void setView(View view) {
		data.put(KEY_VIEW_SOURCE, view);
	}

	public void setDrawable(Drawable drawable) {
		data.put(KEY_DRAWABLE_SOURCE, drawable);
	}

}

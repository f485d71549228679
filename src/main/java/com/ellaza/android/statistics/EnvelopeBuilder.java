package com.ellaza.android.statistics;

import android.content.Context;
import android.os.StatFs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts an upload's header and content into one envelope.
 */
public final class EnvelopeBuilder {

	/** Free bytes where the app keeps its files; 0 when that cannot be read. */
	public static long getStorageAvailable(Context context) {
		try {
			return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public JSONObject build(Context context, JSONObject header, JSONObject content) {
		JSONObject envelope = new JSONObject();
		try {
			envelope.put("header", header);
			envelope.put("content", content);
		} catch (JSONException e) {
			StatLogger.error("envelope " + e);
		}
		return envelope;
	}
}

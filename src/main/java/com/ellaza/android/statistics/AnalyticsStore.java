package com.ellaza.android.statistics;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the analytics records of ua.db, grouped by their name.
 */
public final class AnalyticsStore {

	/** The type of session rows. */
	static final int TYPE_SESSION = 4;

	private static AnalyticsStore instance;

	private final Context context;

	private AnalyticsStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AnalyticsStore getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsStore(context);
		}
		return instance;
	}

	/**
	 * Every row as {name: [json, ...]}, oldest first; session rows only with includeSessions.
	 */
	public JSONObject readAll(boolean includeSessions) throws Exception {
		JSONObject all = new JSONObject();
		Cursor cursor = UaDatabase.getInstance(context).getReadableDatabase().rawQuery(
				"select type, name, json from analytics order by id", null);
		try {
			while (cursor.moveToNext()) {
				if (!includeSessions && cursor.getInt(0) == TYPE_SESSION) {
					continue;
				}
				String name = cursor.getString(1);
				JSONArray group = all.optJSONArray(name);
				if (group == null) {
					group = new JSONArray();
					all.put(name, group);
				}
				group.put(new JSONObject(cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		return all;
	}
}

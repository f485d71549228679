package com.ellaza.android.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Removes analytics records from ua.db: by type, beyond the newest MAX_ROWS, or by session.
 */
public final class LogCleaner {

	private static final int MAX_ROWS = 1000;

	private static LogCleaner instance;

	private final Context context;

	private LogCleaner(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LogCleaner getInstance(Context context) {
		if (instance == null) {
			instance = new LogCleaner(context);
		}
		return instance;
	}

	/** Needs getInstance to have run. */
	public static void removeType(int type) {
		instance.database().delete("analytics", "type = ?", new String[]{String.valueOf(type)});
	}

	public void trimExcess() {
		database().execSQL("delete from analytics where id not in (select id from analytics order by id desc limit ?)",
				new Object[]{MAX_ROWS});
	}

	/** Removes the rows of the given session, if there is one. */
	public void removeSession(boolean hasSession, String sessionId) {
		if (hasSession && sessionId != null) {
			database().delete("analytics", "session = ?", new String[]{sessionId});
		}
	}

	private SQLiteDatabase database() {
		return UaDatabase.getInstance(context).getWritableDatabase();
	}
}

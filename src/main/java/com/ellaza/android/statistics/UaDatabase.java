package com.ellaza.android.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ua.db: the analytics records that AnalyticsStore reads and LogCleaner trims, one row each with
 * its type, group name, session and json.
 */
public final class UaDatabase extends SQLiteOpenHelper {

	private static UaDatabase instance;

	private UaDatabase(Context context) {
		super(context, "ua.db", null, 1);
	}

	public static synchronized UaDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new UaDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists analytics (id integer primary key autoincrement, type integer, name text, session text, json text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closes the database, so the next getInstance opens it anew (after its file was deleted).
	 */
	public void reset() {
		synchronized (UaDatabase.class) {
			close();
			if (instance == this) {
				instance = null;
			}
		}
	}
}

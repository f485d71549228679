package com.ellaza.android.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计日志数据库：表 mapbar_mobstat_log 保存待上传的日志，每行一个 sid、类型和 json
 */
public final class DatabaseManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "mapbar_mobstat.db";
	private static final int DB_VERSION = 1;

	private static DatabaseManager instance;

	public SQLiteDatabase database;

	private DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		database = getWritableDatabase();
	}

	/**
	 * Only the first call opens the database; later calls keep it.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context.getApplicationContext());
		}
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists [mapbar_mobstat_log] (id integer primary key autoincrement, sid text, type text, json text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * false when the statement fails.
	 */
	public boolean execute(String sql) {
		try {
			database.execSQL(sql);
			return true;
		} catch (Exception e) {
			if (StatLogger.isEnabled()) {
				StatLogger.error("execute " + sql + " : " + e.getMessage());
			}
			return false;
		}
	}

	/**
	 * null when the query fails.
	 */
	public Cursor query(String sql) {
		try {
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			if (StatLogger.isEnabled()) {
				StatLogger.error("query " + sql + " : " + e.getMessage());
			}
			return null;
		}
	}
}

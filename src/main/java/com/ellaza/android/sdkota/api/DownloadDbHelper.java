package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "filedownloader";
	private static SQLiteDatabase.CursorFactory cursorFactory;

	public DownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, cursorFactory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names must match those used in DownloadInfoDao; the size columns are declared
		// VARCHAR.
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadinfo (id INTEGER PRIMARY KEY "
				+ " AUTOINCREMENT  NOT NULL , userID VARCHAR,"
				+ " taskID VARCHAR, url VARCHAR, filePath VARCHAR, fileName VARCHAR,"
				+ " fileSize VARCHAR, downLoadSize VARCHAR, updateType INTEGER, dexVersion INTEGER, model VARCHAR )"
		);
	}

	/**
	 * Left empty, so raising DATABASE_VERSION leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}

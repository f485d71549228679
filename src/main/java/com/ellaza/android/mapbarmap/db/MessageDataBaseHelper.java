/*
 * Creates and opens the local SQLite database behind the message provider. It holds two tables,
 * car_version and phone_version, with the same eight columns. getColumns reads a table's column
 * names from query metadata. upgradeDatabaseTable uses that list to add any of six columns the car
 * table lacks, and it drops and rebuilds the table if an ALTER fails.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageDataBaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "send2car_message.db";
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the file and calls
	 * onUpgrade or onDowngrade when they differ.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Public so that MessageProvider can map each content URI to its table by these names.
	 */
	final public static String CAR_VERSION_TABLE_NAME = "car_version";
	final public static String PHONE_VERSION_TABLE_NAME = "phone_version";
	
	public MessageDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Returns the table's column names, or null when the query throws, for example when the table
	 * does not exist. The names come from cursor metadata, so an empty table still yields its full
	 * list, and LIMIT 1 keeps the read to at most one row. The cursor is closed in finally on both
	 * paths.
	 */
	private List<String> getColumns(SQLiteDatabase db, String tableName) {
		List<String> ar = null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
			if (c != null) {
				ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return ar;
	}
	
	/**
	 * A null column list makes every check pass, so every ALTER is attempted. Example: columns
	 * [id, user_id, latitude] runs five ALTERs and skips latitude. If the table is missing,
	 * columns is null and the first ALTER throws, which leads to the drop-and-create path.
	 */
	private void upgradeDatabaseTable(SQLiteDatabase db) {
		List<String> columns = getColumns(db, CAR_VERSION_TABLE_NAME);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> upgradeDatabaseTable : columns = " + columns);
		}
		try {
			if (columns == null || !columns.contains(MessageProviderConfigs.Message.LATITUDE)) {
				db.execSQL("ALTER TABLE " + CAR_VERSION_TABLE_NAME + " ADD " + MessageProviderConfigs.Message.LATITUDE + " TEXT DEFAULT ''");
			}
			if (columns == null || !columns.contains(MessageProviderConfigs.Message.LONGITUDE)) {
				db.execSQL("ALTER TABLE " + CAR_VERSION_TABLE_NAME + " ADD " + MessageProviderConfigs.Message.LONGITUDE + " TEXT DEFAULT ''");
			}
			
			if (columns == null || !columns.contains(MessageProviderConfigs.Message.POI_NAME)) {
				db.execSQL("ALTER TABLE " + CAR_VERSION_TABLE_NAME + " ADD " + MessageProviderConfigs.Message.POI_NAME + " TEXT DEFAULT ''");
			}
			if (columns == null || !columns.contains(MessageProviderConfigs.Message.POI_ADDRESS)) {
				db.execSQL("ALTER TABLE " + CAR_VERSION_TABLE_NAME + " ADD " + MessageProviderConfigs.Message.POI_ADDRESS + " TEXT DEFAULT ''");
			}
			if (columns == null || !columns.contains(MessageProviderConfigs.Message.UPDATE_TIME)) {
				db.execSQL("ALTER TABLE " + CAR_VERSION_TABLE_NAME + " ADD " + MessageProviderConfigs.Message.UPDATE_TIME + " NUMBER DEFAULT ''");
			}
			if (columns == null || !columns.contains(MessageProviderConfigs.Message.RECEIVE_TIME)) {
				db.execSQL("ALTER TABLE " + CAR_VERSION_TABLE_NAME + " ADD " + MessageProviderConfigs.Message.RECEIVE_TIME + " NUMBER DEFAULT ''");
			}
			
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.QUERY_DATA, Log.DEBUG))
				Log.i(LogTag.QUERY_DATA, "database onUpgrade exception:" + e);
			// onCreate uses "if not exists", so after this drop only the car table is rebuilt
			// empty and the phone table keeps its rows.
			db.execSQL("DROP TABLE IF EXISTS " + CAR_VERSION_TABLE_NAME);
			onCreate(db);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The SQLiteOpenHelper default throws, so opening a file whose stored version is higher
		// than 1 fails.
		super.onDowngrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key column takes its name from the _ID constant, "id". As an INTEGER PRIMARY KEY it
		// aliases the rowid, so inserts that omit it get an id assigned.
		db.execSQL("CREATE TABLE if not exists "
				+ CAR_VERSION_TABLE_NAME + " (" + MessageProviderConfigs.Message._ID
				+ " INTEGER PRIMARY KEY," + MessageProviderConfigs.Message.USER_ID + " TEXT,"
				+ MessageProviderConfigs.Message.LATITUDE + " NUMBER,"
				+ MessageProviderConfigs.Message.LONGITUDE + " NUMBER,"
				+ MessageProviderConfigs.Message.POI_NAME + " TEXT,"
				+ MessageProviderConfigs.Message.POI_ADDRESS + " TEXT,"
				+ MessageProviderConfigs.Message.UPDATE_TIME + " NUMBER,"
				+ MessageProviderConfigs.Message.RECEIVE_TIME + " NUMBER);");
		// Same schema as the car table. MessageProviderConfigs.Message.getContentUri decides which
		// of the two a device reads and writes.
		db.execSQL("CREATE TABLE if not exists "
				+ PHONE_VERSION_TABLE_NAME + " (" + MessageProviderConfigs.Message._ID
				+ " INTEGER PRIMARY KEY," + MessageProviderConfigs.Message.USER_ID + " TEXT,"
				+ MessageProviderConfigs.Message.LATITUDE + " NUMBER,"
				+ MessageProviderConfigs.Message.LONGITUDE + " NUMBER,"
				+ MessageProviderConfigs.Message.POI_NAME + " TEXT,"
				+ MessageProviderConfigs.Message.POI_ADDRESS + " TEXT,"
				+ MessageProviderConfigs.Message.UPDATE_TIME + " NUMBER,"
				+ MessageProviderConfigs.Message.RECEIVE_TIME + " NUMBER);");
	}
	
}

/*
 * Exposes two SQLite tables, ad entries and their show and click statistics, through a
 * ContentProvider. A static UriMatcher maps each table's collection path and its "/#" id path to a
 * code, and every operation switches on that code and throws IllegalArgumentException for an
 * unmatched URI. The id forms compare the number after the table path with the adid column, not
 * with the _id primary key. onCreate builds the inner helper, which creates both tables on first
 * open and then caches its database handles. All operations therefore share one readable and one
 * writable connection.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 广告插页Provider
 */
public class AdDataProvider extends ContentProvider {
	
	private static final String DATABASE_NAME = "navi_advertise.db";
	private static final int DATABASE_VERSION = 1;
	private static final String AD_TABLE_NAME = "table_navi_advertise";
	private static final String AD_STATISTIC_NAME = "table_navi_advertise_statistic";

	private AdDatabaseHelper mOpenHelper;

	private static final UriMatcher sUriMatcher;

	private static final int AD_ID = 1;
	private static final int AD_ALL = 2;
	//广告统计相关
	private static final int AD_STATISTIC_ID = 3;
	private static final int AD_STATISTIC_ALL = 4;

	/**
	 * Wraps SQLiteOpenHelper so that each database handle is opened once and then reused.
	 */
	private class AdDatabaseHelper extends SQLiteOpenHelper  {
		private SQLiteDatabase readableDatabase;
		private SQLiteDatabase writableDatabase;

		AdDatabaseHelper(Context context){
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
		}

		/**
		 * 创建广告表及广告统计表
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is a TEXT primary key, so callers must supply it. adid defaults to 0 when
			// omitted. Counts and times are stored as TEXT.
			String sql_ad="CREATE TABLE "+AD_TABLE_NAME
				+" ("+AdDataProviderConfigs.AdData._ID+" TEXT PRIMARY KEY,"
				+ AdDataProviderConfigs.AdData.AD_URL + " TEXT ,"
				+ AdDataProviderConfigs.AdData.AD_MD5 + " TEXT ,"
				+ AdDataProviderConfigs.AdData.AD_TYPE + " TEXT ,"
				+ AdDataProviderConfigs.AdData.AD_ID + " INTEGER DEFAULT 0 ,"
				+ AdDataProviderConfigs.AdData.AD_JUMP_LINK + " TEXT, "
				+ AdDataProviderConfigs.AdData.AD_SHOW_START_TIME + " TEXT ,"
				+ AdDataProviderConfigs.AdData.AD_SHOW_END_TIME + " TEXT ,"
				+ AdDataProviderConfigs.AdData.AD_SHOW_TIMES + " TEXT ,"
				+ AdDataProviderConfigs.AdData.AD_CLICK_TIMES + " TEXT "
				+");";
			db.execSQL(sql_ad);
			
			
			// The statistic table holds a subset of the ad columns, without md5, jump link or the
			// show time window.
			String sql_ad_statistic="CREATE TABLE "+AD_STATISTIC_NAME
			+" ("+AdDataProviderConfigs.AdData._ID+" TEXT PRIMARY KEY,"
			+ AdDataProviderConfigs.AdData.AD_URL + " TEXT ,"
			+ AdDataProviderConfigs.AdData.AD_TYPE + " TEXT ,"
			+ AdDataProviderConfigs.AdData.AD_ID + " INTEGER DEFAULT 0 ,"
			+ AdDataProviderConfigs.AdData.AD_SHOW_TIMES + " TEXT ,"
			+ AdDataProviderConfigs.AdData.AD_CLICK_TIMES + " TEXT "
			+");";
			db.execSQL(sql_ad_statistic);
		}

		/**
		 * This is empty, so a change of DATABASE_VERSION would leave existing tables as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
		
		@Override
		public SQLiteDatabase getReadableDatabase() {
			// The first call opens through SQLiteOpenHelper, which runs onCreate if the file is
			// new. Later calls return the same handle.
			if (readableDatabase == null) {
				readableDatabase = super.getReadableDatabase();
			}
			return readableDatabase;
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			if (writableDatabase == null) {

				writableDatabase = super.getWritableDatabase();
			}

			return writableDatabase;
		}
	}

	static{
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The codes 2 and 1 are the values of AD_ALL and AD_ID.
		sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise", 2);
		sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise/#", 1);
		sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise_statistic", AD_STATISTIC_ALL);
		sUriMatcher.addURI(AdDataProviderConfigs.AUTHORITY, "navi_advertise_statistic/#", AD_STATISTIC_ID);
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch(sUriMatcher.match(uri)){
		case AD_ALL:
			count = db.delete(AD_TABLE_NAME, where, whereArgs);
			break;
		case AD_ID:
			String id = uri.getPathSegments().get(1);
			count = db.delete(AD_TABLE_NAME, AdDataProviderConfigs.AdData.AD_ID + "=?", new String[]{id});
			break;
		case AD_STATISTIC_ALL:
			count = db.delete(AD_STATISTIC_NAME, where, whereArgs);
			break;
		case AD_STATISTIC_ID:
			String idStatistic = uri.getPathSegments().get(1);
			count = db.delete(AD_STATISTIC_NAME, AdDataProviderConfigs.AdData.AD_ID + "='" + idStatistic + "'", null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Every matched delete notifies CONTENT_URI, even when count is 0 or when the statistic
		// table was the one changed.
		getContext().getContentResolver().notifyChange(AdDataProviderConfigs.CONTENT_URI, null);

		return count;
	}   

	@Override
	@Nullable
	public String getType(@NonNull Uri uri) {
		// Only the two ad URI forms have a MIME type here; statistic URIs throw.
		switch(sUriMatcher.match(uri)){
		case AD_ALL:
			return AdDataProviderConfigs.AdData.CONTENT_ITEMS_TYPE;
		case AD_ID:
			return AdDataProviderConfigs.AdData.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	@Nullable
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues initialValues) {
		//check values
		if(initialValues == null){
			// Null values return null before the database is opened.
			return null;
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowId;

		// Both ad forms insert into the same table; any id in the request URI is ignored. The
		// statistic forms below behave the same way.
		switch(sUriMatcher.match(uri)){
		case AD_ALL:
		case AD_ID:
			rowId = db.insert(AD_TABLE_NAME, null, initialValues);
			// insert returns -1 on failure, so only a positive row id yields a URI and a
			// notification. The appended number is the ad id (adid, 0 by default), which the id
			// URIs compare with.
			if(rowId > 0){
				Long adId = initialValues.getAsLong(AdDataProviderConfigs.AdData.AD_ID);
				Uri newUri = ContentUris.withAppendedId(AdDataProviderConfigs.CONTENT_URI, adId == null ? 0 : adId);
				getContext().getContentResolver().notifyChange(newUri, null);
				return newUri;
			}
			break;
		case AD_STATISTIC_ALL:
		case AD_STATISTIC_ID:
			rowId = db.insert(AD_STATISTIC_NAME, null, initialValues);
			if (rowId > 0) {
				// Statistic URIs append the SQLite row id, whereas ad URIs append adid.
				Uri newUri = ContentUris.withAppendedId(AdDataProviderConfigs.STATISTIC_CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(newUri, null);
				return newUri;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return null;
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new AdDatabaseHelper(getContext());
		// The database is not opened here; the helper opens it on the first query or write.
		return false;
	}

	@Override
	@Nullable
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
			@Nullable String[] selectionArgs, @Nullable String orderBy) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor cursor;

		// There is no case for AD_STATISTIC_ID, so a statistic id URI throws here even though
		// delete and update accept it.
		switch(sUriMatcher.match(uri)){
		case AD_ALL:
			cursor = db.query(AD_TABLE_NAME, projection, selection, selectionArgs, null, null, orderBy);
			// The cursor watches the requested URI, so a notifyChange on that URI, or on a URI
			// beneath it, tells holders to requery.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case AD_ID:
			// For a single ad, the path segment is compared with the adid column.
			String id = uri.getPathSegments().get(1);
			// The caller's selection is replaced by the adid match on the path segment.
			cursor = db.query(AD_TABLE_NAME, projection, AdDataProviderConfigs.AdData.AD_ID + "='" + id + "'" , selectionArgs, null, null, orderBy);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case AD_STATISTIC_ALL:
			cursor = db.query(AD_STATISTIC_NAME, projection, selection, selectionArgs, null, null, orderBy);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return cursor;
	}   

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where,
			@Nullable String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
		switch(sUriMatcher.match(uri)){
		case AD_ALL:
			count = db.update(AD_TABLE_NAME, values, where, whereArgs);
			break;
		case AD_ID:  
			String id = uri.getPathSegments().get(1);
			count = db.update(AD_TABLE_NAME, values, AdDataProviderConfigs.AdData.AD_ID + "='" + id + "'", null);
			break;
		case AD_STATISTIC_ALL:
			count = db.update(AD_STATISTIC_NAME, values, where, whereArgs);
			break;
		case AD_STATISTIC_ID:
			String idStatistic = uri.getPathSegments().get(1);
			count = db.update(AD_STATISTIC_NAME, values, AdDataProviderConfigs.AdData.AD_ID + "='" + idStatistic + "'", null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Unlike delete, update notifies only when rows actually changed, and it notifies the
		// request URI itself.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}

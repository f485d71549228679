/*
 * Exposes the two message tables as a ContentProvider. A static UriMatcher turns the car and phone
 * content URIs into codes 1 and 2. Each of delete, insert, query and update switches on that code
 * to choose a table and runs the SQL through the helper's database. Delete and update then notify
 * on the request URI, and insert notifies on a row URI.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.HashMap;

public class MessageProvider extends ContentProvider {
	/**
	 * Built in onCreate, and every CRUD method opens the database through it, so none of them may
	 * run before onCreate.
	 */
	private MessageDataBaseHelper mOpenHelper;
	
	public static final int CAR_VERSION_MESSAGE = 1;
	public static final int PHONE_VERSION_MESSAGE = 2;
	
	private static final UriMatcher sUriMatcher;
	private static HashMap<String, String> messageMessageMap;
	static {
		// A URI that was not registered matches NO_MATCH (-1) and falls to each switch's default
		// or no-case path.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// getPath() returns "/car_message", and substring(1) registers it as "car_message",
		// without the leading slash.
		sUriMatcher.addURI(MessageProviderConfigs.AUTHORITY, MessageProviderConfigs.Message.CAR_CONTENT_URI
				.getPath().substring(1), CAR_VERSION_MESSAGE);
		sUriMatcher.addURI(MessageProviderConfigs.AUTHORITY, MessageProviderConfigs.Message.PHONE_CONTENT_URI
				.getPath().substring(1), PHONE_VERSION_MESSAGE);
		
		messageMessageMap = new HashMap<String, String>();
		messageMessageMap.put(MessageProviderConfigs.Message._ID,
				"_id");
		messageMessageMap.put(MessageProviderConfigs.Message.LATITUDE,
				MessageProviderConfigs.Message.LATITUDE);
		messageMessageMap.put(MessageProviderConfigs.Message.LONGITUDE,
				MessageProviderConfigs.Message.LONGITUDE);
		messageMessageMap.put(MessageProviderConfigs.Message.POI_ADDRESS,
				MessageProviderConfigs.Message.POI_ADDRESS);
		messageMessageMap.put(MessageProviderConfigs.Message.RECEIVE_TIME,
				MessageProviderConfigs.Message.RECEIVE_TIME);
		messageMessageMap.put(MessageProviderConfigs.Message.UPDATE_TIME,
				MessageProviderConfigs.Message.UPDATE_TIME);
		
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		switch (sUriMatcher.match(uri)) {
			case CAR_VERSION_MESSAGE:
				count = db.delete(MessageDataBaseHelper.CAR_VERSION_TABLE_NAME, where, whereArgs);
				break;
				
			case PHONE_VERSION_MESSAGE:
				count = db.delete(MessageDataBaseHelper.PHONE_VERSION_TABLE_NAME, where, whereArgs);
				break;
			default:
				count = -1;
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	@Override
	@Nullable
	public String getType(@NonNull Uri uri) {
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		ContentValues listValues;
		
		if (values != null) {
			listValues = new ContentValues(values);
		} else {
			listValues = new ContentValues();
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = -1;
		switch (sUriMatcher.match(uri)) {
			
			case CAR_VERSION_MESSAGE:
				rowId = db.insert(MessageDataBaseHelper.CAR_VERSION_TABLE_NAME, null, listValues);
				break;
			case PHONE_VERSION_MESSAGE:
				rowId = db.insert(MessageDataBaseHelper.PHONE_VERSION_TABLE_NAME, null, listValues);
				break;
		}
		
		// rowId stays -1 when the URI is unmatched and is -1 when SQLiteDatabase.insert fails, so
		// both cases reach the exception.
		if (rowId > 0) {
			// The returned URI is built from getContentUri(), which follows the device type rather
			// than the request URI. For example, row 7 on a car device gives .../car_message/7.
			Uri ftUri = ContentUris.withAppendedId(MessageProviderConfigs.Message.getContentUri(), rowId);
			getContext().getContentResolver().notifyChange(ftUri, null);
			return ftUri;
		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}
	}
	
	/**
	 * Searches the table's CREATE statement in sqlite_master for the name as a LIKE substring.
	 * That means "name" also matches "poi_name". Any exception, such as a null tableName, leaves
	 * the result false.
	 */
	public boolean isColumnExist(String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = mOpenHelper.getReadableDatabase();
			
			cursor = db
					.rawQuery("select count(1) as c from sqlite_master where type ='table' and name =?"
							+ " and sql like ?", new String[] {
							tableName.trim(), "%" + columnName.trim() + "%"
					});
			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				result = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public boolean onCreate() {
		mOpenHelper = new MessageDataBaseHelper(getContext());
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String orderBy;
		// With no sort order given, rows come back ordered by "id".
		if (StringUtil.isNull(sortOrder)) {
			orderBy = MessageProviderConfigs.Message.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor returnCursor = null;
		
		// An unmatched URI leaves returnCursor null, so callers must check for null before using
		// the result.
		switch (sUriMatcher.match(uri)) {
			
			case CAR_VERSION_MESSAGE:
				returnCursor = db.query(MessageDataBaseHelper.CAR_VERSION_TABLE_NAME, projection, selection, selectionArgs,
						null, null, orderBy);
				// Ties the cursor to the request URI so that change notifications on that URI
				// reach observers of this cursor.
				returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			
			case PHONE_VERSION_MESSAGE:
				returnCursor = db.query(MessageDataBaseHelper.PHONE_VERSION_TABLE_NAME, projection, selection, selectionArgs,
						null, null, orderBy);
				returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			
		}
		
		return returnCursor;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		
		if (!values.containsKey(MessageProviderConfigs.Message.UPDATE_TIME)) {
			// Stamps the current epoch milliseconds into the caller's object when no update time
			// is supplied, so every matched update refreshes UPDATE_TIME.
			values.put(MessageProviderConfigs.Message.UPDATE_TIME, System.currentTimeMillis());
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Stays -1 for an unmatched URI, and no notification is sent in that case.
		int count = -1;
		switch (sUriMatcher.match(uri)) {
			
			case CAR_VERSION_MESSAGE:
				count = db.update(MessageDataBaseHelper.CAR_VERSION_TABLE_NAME, values, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			
			case PHONE_VERSION_MESSAGE:
				count = db.update(MessageDataBaseHelper.PHONE_VERSION_TABLE_NAME, values, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			default:
		}
		
		return count;
	}
}

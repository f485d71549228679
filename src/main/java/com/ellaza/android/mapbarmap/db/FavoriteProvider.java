/*
 * Exposes one SQLite table of saved places, told apart by a category column, through a
 * ContentProvider that answers the collection URI ".../favorite" and the single-row URI
 * ".../favorite/<id>". onCreate builds the DatabaseHelper and then runs updateTable, which adds
 * any of seven columns missing from an older table, or drops and rebuilds the table if adding one
 * fails; the helper's upgrade and downgrade callbacks run the same routine. query, insert, update
 * and delete resolve the URI through the static UriMatcher and work on the helper's cached
 * database handles. Each write notifies the content resolver so that cursors registered on the URI
 * can refresh.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs.Favorite;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.usersync.UserPreferences;

import java.util.HashMap;

public class FavoriteProvider extends ContentProvider {

	/**
	 * Used both in every SQL statement and as the name looked up in sqlite_master by
	 * isColumnExist.
	 */
	private static final String FAVORITE_TABLE_NAME = "table_favorite";
	
	/**
	 * Maps each public column name to itself; query hands it to SQLiteQueryBuilder, which looks up
	 * every requested projection column in it.
	 */
	private static HashMap<String, String> favoriteProjectionMap;
	
	/**
	 * Codes returned by sUriMatcher: FAVORITE for the whole table, FAVORITE_ID for one numeric row
	 * id.
	 */
	private static final int FAVORITE = 0x01;
	private static final int FAVORITE_ID = 0x02;
	
	private static final UriMatcher sUriMatcher;
	
	/**
	 * A stored version below 4 makes the helper call onUpgrade and one above 4 calls onDowngrade;
	 * both end in updateTable.
	 */
	private static final int DATABASE_VERSION = 4;
	
	
	private static final String DATABASE_NAME = "favorite.db";
	
	/**
	 * Assigned in onCreate; every other method reads the database through it, so none may run
	 * before onCreate.
	 */
	private DatabaseHelper mOpenHelper;
	
	/**
	 * A non-static inner class, so its callbacks can call the provider's updateTable and
	 * getContext directly.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Handles cached by the overrides below; the upgrade and downgrade callbacks fill them in
		 * before the open has finished.
		 */
		private SQLiteDatabase readableDatabase;
		private SQLiteDatabase writableDatabase;
		
		@Override
		public SQLiteDatabase getReadableDatabase() {
			// The first call opens the database through the superclass; later calls return that
			// same object. While an upgrade is running, the field already holds the database being
			// upgraded, so updateTable's calls do not start a second open.
			if(readableDatabase == null){
				readableDatabase = super.getReadableDatabase();
			}
			return readableDatabase;
		}
		@Override
		public SQLiteDatabase getWritableDatabase() {
			if(writableDatabase == null){
				writableDatabase = super.getWritableDatabase();
			}
			return writableDatabase;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)){
				Log.is(LogTag.USER_CENTER, " -->> ");
			}
			System.out.println("DatabaseHelper onCreate");
			// Builds the full current schema, including every column updateTable would otherwise
			// add, so a fresh table passes all of updateTable's checks.
			db.execSQL("CREATE TABLE " + FAVORITE_TABLE_NAME + " ("
					+ Favorite._ID + " INTEGER PRIMARY KEY,"
					+ Favorite.LATITUDE + " TEXT,"
					+ Favorite.LONGITUDE + " TEXT,"
					+ Favorite.POINAME + " TEXT,"
					+ Favorite.POIADDRESS + " TEXT,"
					+ Favorite.POIPHONE + " TEXT,"
					+ Favorite.POIDETAIL + " TEXT,"
					+ Favorite.POICITY + " TEXT,"
					+ Favorite.POILINK + " TEXT,"
					+ Favorite.POITYPE + " TEXT,"
					+ Favorite.CATEGORY_FLAG + " NUMBER,"
					+ Favorite.POIMARK + " NUMBER,"
					+ Favorite.FROMUSER + " TEXT,"
					+ Favorite.TOUSER + " TEXT,"
					+ Favorite.SENDTIME + " NUMBER,"
					+ Favorite.RECIECETIME + " NUMBER,"
					+ Favorite.OFTEN_ADDRESS_TRENCH + " NUMBER,"
					+ Favorite.CUSTOM_NAME + " TEXT,"
					+ Favorite.NID + " TEXT,"
					+ Favorite.ISSTATION + " NUMBER,"
					+ Favorite.UPDATE_TIME + " NUMBER,"
					+ Favorite.NAVILATITUDE + " TEXT,"
					+ Favorite.NAVILONITUDE + " TEXT,"
					+ Favorite.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add',"
					+ Favorite.SERVER_ID + " TEXT NOT NULL DEFAULT ''"
					+ ");");
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// For this one stored version only, the sync times for favorites, often-used addresses
			// and history are reset to "0" in the "userSharedPreferences" file before the columns
			// are checked.
			if(oldVersion == 268435472){
				SharedPreferences.Editor editor = getContext().getSharedPreferences("userSharedPreferences", Context.MODE_PRIVATE).edit();
				editor.putString(UserPreferences.SYNCHRO_FAVORITE_TIME.get(), "0");
				editor.putString(UserPreferences.SYNCHRO_OFTEN_ADDRESS_TIME.get(), "0");
				editor.putString(UserPreferences.SYNCHRO_HISTORY_TIME.get(), "0");
				editor.commit();
			}
			
			// Filled in before updateTable runs because updateTable fetches the database through
			// getReadableDatabase; the writable handle is set only when the database accepts
			// writes.
			readableDatabase = db;
			if(!db.isReadOnly()){
				writableDatabase = db;
			}
			System.out.println("onDowngrade -->> , oldVersion = " + oldVersion + ", newVersion = " + newVersion);
			updateTable();
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Same pre-filling as in onDowngrade, for the same reason: updateTable then works on
			// this db object.
			readableDatabase = db;
			if(!db.isReadOnly()){
				writableDatabase = db;
			}
			
			System.out.println("onUpgrade -->> , oldVersion = " + oldVersion + ", newVersion = " + newVersion);
			updateTable();
		}
	}

	
	/**
	 * Counts table_favorite entries in sqlite_master whose stored CREATE text contains the column
	 * name. SQLite rewrites that text on ALTER TABLE ADD, so added columns are found too. A
	 * missing table yields false; an exception from the lookup is passed on to the caller.
	 */
	public boolean isColumnExist(String table, String column){
		boolean result = false ;
		Cursor cursor = null;
		try{        
			 cursor = mOpenHelper.getReadableDatabase().rawQuery(
			            "select count(1) as c from sqlite_master where type ='table' and name ='" 
			            + table.trim() + "' and sql like '%" + column.trim() + "%'", null);
			    // A count query returns exactly one row, so only the first row is read.
			    while( cursor.moveToNext() ){
			        int count = cursor.getInt(0);
			        if (count > 0){
			            result = true ;
			        } 
			        break;
			    }
			}
			catch(RuntimeException e){    
			    e.printStackTrace();
			    throw e;
			}
			finally{
			    if(cursor != null){
			        cursor.close();
			    }
			}
			return result ;
	}
	
	/**
	 * 修改表字段
	 */
	public void updateTable(){
		// Each of the seven columns is checked and added on its own, so a table missing several
		// gets all of them in one pass. If any ALTER fails, the table is dropped and rebuilt from
		// the helper's full schema, which deletes all saved rows; the method then returns because
		// the new table already has every column.
		if(!isColumnExist(FAVORITE_TABLE_NAME, Favorite.NAVILATITUDE)){
		    /**增加表字段 */
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD " + Favorite.NAVILATITUDE + " TEXT");
			} catch (Exception e) {
				SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(sqLiteDatabase);
				return;
			}
		}
		
		if(!isColumnExist(FAVORITE_TABLE_NAME, Favorite.NAVILONITUDE)){
		    /**增加表字段 */
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD " + Favorite.NAVILONITUDE + " TEXT");
			} catch (Exception e) {    
				SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(sqLiteDatabase);
				return;
			}
		}
		
		if(!isColumnExist(FAVORITE_TABLE_NAME, Favorite.SYNCHRO_STATE)){
		    /**增加表字段 */
			try {
				// Existing rows get the default 'add' when this NOT NULL column is added, since
				// SQLite requires a non-null default to add a NOT NULL column.
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD " + Favorite.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add'");
			} catch (Exception e) {
				SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(sqLiteDatabase);
				return;
			}
		}
		
		if(!isColumnExist(FAVORITE_TABLE_NAME, Favorite.SERVER_ID)){
		    /**增加表字段 */
			try {
				// Existing rows get an empty server id from the default.
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD " + Favorite.SERVER_ID + " TEXT NOT NULL DEFAULT ''");
			} catch (Exception e) {
				SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(sqLiteDatabase);
				return;
			}
		}
		if(!isColumnExist(FAVORITE_TABLE_NAME, Favorite.CUSTOM_NAME)){
		    /**增加表字段 */
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD " + Favorite.CUSTOM_NAME + " TEXT");
			} catch (Exception e) {
				SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(sqLiteDatabase);
				return;
			}
		}
		if(!isColumnExist(FAVORITE_TABLE_NAME, Favorite.ISSTATION)){
		    /**增加表字段 */
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD " + Favorite.ISSTATION + " NUMBER");
			} catch (Exception e) {
				SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(sqLiteDatabase);
				return;
			}
		}
		if(!isColumnExist(FAVORITE_TABLE_NAME, Favorite.NID)){
		    /**增加表字段 */
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD " + Favorite.NID + " TEXT");
			} catch (Exception e) {
				SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(sqLiteDatabase);
				return;
			}
		}
	}
	
	@Override
	public boolean onCreate() {
		
		if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)){
			Log.is(LogTag.USER_CENTER, " -->> ");
		}
		System.out.println("FavoriteProvider onCreate");
		
		// The helper must exist before updateTable runs. updateTable's first getReadableDatabase
		// call opens the file, which may first run the helper's onCreate, onUpgrade or onDowngrade
		// and then check the columns again here.
		mOpenHelper = new DatabaseHelper(getContext());
		/**修改表字段 */
		updateTable();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			qb.setTables(FAVORITE_TABLE_NAME);
			qb.setProjectionMap(favoriteProjectionMap);
			break;
		case FAVORITE_ID:
			qb.setTables(FAVORITE_TABLE_NAME);
			qb.setProjectionMap(favoriteProjectionMap);
			qb.appendWhere(Favorite._ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// With no sort order from the caller, rows come back by updatetime, ascending because no
		// direction is given.
		if (!StringUtil.isNull(sortOrder)) {
			orderBy = sortOrder;
		} else {
			orderBy = Favorite.UPDATE_TIME;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Registers the cursor on the queried URI, so the notifyChange calls in insert, update and
		// delete reach it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			return Favorite.CONTENT_TYPE;
		case FAVORITE_ID:
			return Favorite.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// Inserts are accepted only on the collection URI; a row URI such as .../favorite/5 is
		// rejected.
		if (sUriMatcher.match(uri) != FAVORITE) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			// Works on a copy, so the defaults below are never written into the caller's object.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Every column the caller left out gets a default: empty text, 0 for numeric flags, or the
		// current time for the time columns.
		if (!values.containsKey(Favorite.LATITUDE)) {
			values.put(Favorite.LATITUDE, "");
		}

		if (!values.containsKey(Favorite.LONGITUDE)) {
			values.put(Favorite.LONGITUDE, "");
		}
		if (!values.containsKey(Favorite.POINAME)) {
			values.put(Favorite.POINAME, "");
		}
		if (!values.containsKey(Favorite.POIADDRESS)) {
			values.put(Favorite.POIADDRESS, "");
		}
		if (!values.containsKey(Favorite.POIPHONE)) {
			values.put(Favorite.POIPHONE, "");
		}
		if (!values.containsKey(Favorite.POIDETAIL)) {
			values.put(Favorite.POIDETAIL, "");
		}
		if (!values.containsKey(Favorite.POICITY)) {
			values.put(Favorite.POICITY, "");
		}
		if (!values.containsKey(Favorite.POILINK)) {
			values.put(Favorite.POILINK, "");
		}
		if (!values.containsKey(Favorite.POITYPE)) {
			values.put(Favorite.POITYPE, "");
		}
		if (!values.containsKey(Favorite.CATEGORY_FLAG)) {
			values.put(Favorite.CATEGORY_FLAG, 0);
		}
		if (!values.containsKey(Favorite.POIMARK)) {
			values.put(Favorite.POIMARK, 0);
		}
		if (!values.containsKey(Favorite.FROMUSER)) {
			values.put(Favorite.FROMUSER, "");
		}
		if (!values.containsKey(Favorite.TOUSER)) {
			values.put(Favorite.TOUSER, "");
		}

		// One timestamp is shared by sendtime, recievetime and updatetime, so all three are equal
		// when the caller sets none of them.
		Long now = Long.valueOf(System.currentTimeMillis());
		if (!values.containsKey(Favorite.SENDTIME)) {
			values.put(Favorite.SENDTIME, now);
		}
		if (!values.containsKey(Favorite.RECIECETIME)) {
			values.put(Favorite.RECIECETIME, now);
		}
		if (!values.containsKey(Favorite.OFTEN_ADDRESS_TRENCH)) {
			values.put(Favorite.OFTEN_ADDRESS_TRENCH, 0);
		}
		
		if (!values.containsKey(Favorite.UPDATE_TIME)) {
			values.put(Favorite.UPDATE_TIME, now);
		}
		if (!values.containsKey(Favorite.CUSTOM_NAME)) {
			values.put(Favorite.CUSTOM_NAME, "");
		}
		if (!values.containsKey(Favorite.ISSTATION)) {
			values.put(Favorite.ISSTATION, 0);
		}
		if (!values.containsKey(Favorite.NID)) {
			values.put(Favorite.NID, "");
		}
		
		if (!values.containsKey(Favorite.NAVILATITUDE)) {
			values.put(Favorite.NAVILATITUDE, "");
		}
		if (!values.containsKey(Favorite.NAVILONITUDE)) {
			values.put(Favorite.NAVILONITUDE, "");
		}
		if (!values.containsKey(Favorite.SYNCHRO_STATE)) {
			// CATEGORY_FLAG is always present by this point. A row with category 1, 3 or 4 gets
			// "add"; category 2 or the default 0 gets an empty state, unless the caller passed a
			// state itself.
			Integer state = values.getAsInteger(Favorite.CATEGORY_FLAG);
			if(state == FavoriteProviderConfigs.CATEGORY_HISTORY || state == FavoriteProviderConfigs.CATEGORY_FAVORITE || state == FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS){
				values.put(Favorite.SYNCHRO_STATE, "add");
			}else{
				values.put(Favorite.SYNCHRO_STATE, "");
			}
		}
		if (!values.containsKey(Favorite.SERVER_ID)) {
			values.put(Favorite.SERVER_ID, "");
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, which reaches the SQLException below; a new
		// row yields a URI such as .../favorite/12.
		long rowId = db.insert(FAVORITE_TABLE_NAME, Favorite.POINAME, values);
		if (rowId > 0) {
			Uri favoriteUri = ContentUris.withAppendedId(
					Favorite.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(favoriteUri, null);
			return favoriteUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		// Writes the current time into the caller's own ContentValues unless the caller set
		// updatetime, so every update moves the row in query's default order.
		if(!values.containsKey(Favorite.UPDATE_TIME)){
			values.put(Favorite.UPDATE_TIME, Long.valueOf(System.currentTimeMillis()));
		}
		
		int count;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			count = db.update(FAVORITE_TABLE_NAME, values, where, whereArgs);
			break;
		case FAVORITE_ID:
			// For .../favorite/7 with where "poiflag=1", the clause becomes "_id=7 AND
			// (poiflag=1)"; the parentheses keep an OR inside where from escaping the id filter.
			String favoriteId = uri.getPathSegments().get(1);
			count = db.update(
					FAVORITE_TABLE_NAME,
					values,
					Favorite._ID
							+ "="
							+ favoriteId
							+ (!StringUtil.isNull(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Listeners are notified even when no row was changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int count;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			// For the collection URI, the caller's where is passed through unchanged.
			count = db.delete(FAVORITE_TABLE_NAME, where, whereArgs);
			break;
		case FAVORITE_ID:
			// Builds the clause the same way as update, e.g. "_id=7 AND (poiflag=1)".
			String favoriteId = uri.getPathSegments().get(1);
			count = db.delete(
					FAVORITE_TABLE_NAME,
					Favorite._ID
							+ "="
							+ favoriteId
							+ (!StringUtil.isNull(where) ? " AND (" + where
									+ ")" : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

	static {
		// "#" matches only a numeric segment, so .../favorite/abc falls to NO_MATCH and each
		// method throws IllegalArgumentException.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(FavoriteProviderConfigs.AUTHORITY, "favorite",
				FAVORITE);
		sUriMatcher.addURI(FavoriteProviderConfigs.AUTHORITY, "favorite/#",
				FAVORITE_ID);

		// Identity entries for all 25 columns; a column left out here could not be named in a
		// projection passed to query.
		favoriteProjectionMap = new HashMap<String, String>();
		favoriteProjectionMap.put(Favorite._ID, Favorite._ID);
		favoriteProjectionMap.put(Favorite.LATITUDE, Favorite.LATITUDE);
		favoriteProjectionMap.put(Favorite.LONGITUDE, Favorite.LONGITUDE);
		favoriteProjectionMap.put(Favorite.POINAME, Favorite.POINAME);
		favoriteProjectionMap.put(Favorite.POIADDRESS, Favorite.POIADDRESS);
		favoriteProjectionMap.put(Favorite.POIPHONE, Favorite.POIPHONE);
		favoriteProjectionMap.put(Favorite.POIDETAIL, Favorite.POIDETAIL);
		favoriteProjectionMap.put(Favorite.POICITY, Favorite.POICITY);
		favoriteProjectionMap.put(Favorite.POILINK, Favorite.POILINK);
		favoriteProjectionMap.put(Favorite.POITYPE, Favorite.POITYPE);
		favoriteProjectionMap.put(Favorite.CATEGORY_FLAG, Favorite.CATEGORY_FLAG);
		favoriteProjectionMap.put(Favorite.POIMARK, Favorite.POIMARK);
		favoriteProjectionMap.put(Favorite.FROMUSER, Favorite.FROMUSER);
		favoriteProjectionMap.put(Favorite.TOUSER, Favorite.TOUSER);
		favoriteProjectionMap.put(Favorite.SENDTIME, Favorite.SENDTIME);
		favoriteProjectionMap.put(Favorite.RECIECETIME, Favorite.RECIECETIME);
		favoriteProjectionMap.put(Favorite.OFTEN_ADDRESS_TRENCH, Favorite.OFTEN_ADDRESS_TRENCH);
		favoriteProjectionMap.put(Favorite.UPDATE_TIME, Favorite.UPDATE_TIME);
		
		favoriteProjectionMap.put(Favorite.CUSTOM_NAME, Favorite.CUSTOM_NAME);
		favoriteProjectionMap.put(Favorite.ISSTATION, Favorite.ISSTATION);
		favoriteProjectionMap.put(Favorite.NID, Favorite.NID);
		
		favoriteProjectionMap.put(Favorite.NAVILATITUDE, Favorite.NAVILATITUDE);
		favoriteProjectionMap.put(Favorite.NAVILONITUDE, Favorite.NAVILONITUDE);
		favoriteProjectionMap.put(Favorite.SYNCHRO_STATE, Favorite.SYNCHRO_STATE);
		favoriteProjectionMap.put(Favorite.SERVER_ID, Favorite.SERVER_ID);
		
	}
		    
}

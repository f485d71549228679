/*
 * Stores suggestion keywords and saved place records in one SQLite table and serves them through a
 * ContentProvider. Two URI forms are handled: the whole table and a single row whose numeric id is
 * the second path segment; query, insert, update and delete branch on which one matched. The inner
 * helper creates the full schema and, on a version upgrade, adds only the columns an existing
 * table lacks, dropping and rebuilding the table empty if an ALTER fails. onCreate must run before
 * anything else because it builds the helper every other method uses. Each write notifies
 * observers of the affected URI, and query registers its cursor on the requested URI.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ellaza.android.mapbarmap.db.SuggestionProviderConfigs.Suggestion;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐db Provider
 */
public class SuggestionProvider extends ContentProvider {
	
	private static final String DATABASE_NAME = "suggestion_map.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, and lowering it routes
	 * through onDowngrade; neither path looks at the version numbers themselves.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String SUGGESTION_TABLE_NAME = "table_suggestion_map";

	/**
	 * Identity map used only for single-row queries, so requested column names pass through
	 * unchanged; with a null projection its values become the selected columns, and a requested
	 * name missing from the map makes SQLiteQueryBuilder throw.
	 */
	private static HashMap<String, String> suggestionProjectionMap;

	/**
	 * Codes returned by sUriMatcher: SUGGESTION for the table URI, SUGGESTION_ID for a single row.
	 */
	private static final int SUGGESTION = 1;
	private static final int SUGGESTION_ID = 2;

	private static final UriMatcher sUriMatcher;
	/**
	 * Assigned in onCreate; every CRUD method and the helper's own recovery paths depend on it
	 * being set first.
	 */
	private DatabaseHelper mOpenHelper;

	static {
		// NO_MATCH is returned for unregistered paths, which send every method to its throwing
		// default branch.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(SuggestionProviderConfigs.AUTHORITY, "suggestion_map", SUGGESTION);
		// "#" matches only a numeric segment, so path segment 1 read by delete, query and update
		// is always a number, e.g. suggestion_map/7 gives "7".
		sUriMatcher.addURI(SuggestionProviderConfigs.AUTHORITY, "suggestion_map/#", SUGGESTION_ID);

		suggestionProjectionMap = new HashMap<String, String>();
		suggestionProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG,
		        SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.KEYWORD,
		        SuggestionProviderConfigs.Suggestion.KEYWORD);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.LOCATION,
		        SuggestionProviderConfigs.Suggestion.LOCATION);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.USENUM,
		        SuggestionProviderConfigs.Suggestion.USENUM);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.PARENT_FLAG,
		        SuggestionProviderConfigs.Suggestion.PARENT_FLAG);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.UPDATE_TIME,
		        SuggestionProviderConfigs.Suggestion.UPDATE_TIME);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE,
		        SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE);
		suggestionProjectionMap.put(SuggestionProviderConfigs.Suggestion.SERVER_ID,
		        SuggestionProviderConfigs.Suggestion.SERVER_ID);
		// These are the columns upgradeDatabaseTable can add; a new column has to appear here, in
		// onCreate's CREATE TABLE and in upgradeDatabaseTable, or single-row queries will reject
		// it.
		for (String column : new String[] { "latitude", "longitude", "poiname", "poiaddress", "poiphone",
		        "poidetail", "poicity", "poilink", "poitype", "poiflag", "poimark", "fromuser", "touser",
		        "sendtime", "recievetime", "state", "oftenaddressname", "nid", "isstation", "navilatitude",
		        "navilonitude" }) {
			suggestionProjectionMap.put(column, column);
		}
	}
	/**
	 * 获取表中字段
	 */
	private List<String> getColumns(SQLiteDatabase db, String table) {
	    // Reads the table's column names from a LIMIT 1 query; the cursor reports column names
	    // even when the table has no rows. Returns null when the query throws, for instance if the
	    // table does not exist, and upgradeDatabaseTable then treats every column as missing.
	    List<String> ar = null;  
	    Cursor c = null;  
	    try {  
	        c = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);  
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
	 * Non-static inner class so its recovery code can reach the provider's mOpenHelper; that field
	 * is already set when these callbacks run, because the helper only opens the database after
	 * onCreate has stored it.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		/**
		 * Each column is checked on its own, so running this on a table that already has some
		 * columns only adds the rest; if any ALTER throws, the table is dropped and recreated,
		 * losing all rows.
		 */
		private void upgradeDatabaseTable(SQLiteDatabase db) {
			List<String> columns = getColumns(db, SUGGESTION_TABLE_NAME);
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> upgradeDatabaseTable : columns = " + columns);
            }
            try {
            	// Example: a table that has latitude but lacks poiname skips this ALTER, then runs
            	// the one for poiname further down.
            	if (columns == null || !columns.contains("latitude")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD latitude TEXT DEFAULT ''");// default value ""        
            	}
            	if (columns == null || !columns.contains("longitude")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD longitude TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poiname")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poiname TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poiaddress")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poiaddress TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poiphone")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poiphone TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poidetail")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poidetail TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poicity")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poicity TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poilink")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poilink TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poitype")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poitype TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("poiflag")) {
            		// NUMBER columns are added without a default, so rows that existed before the
            		// upgrade read null here.
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poiflag NUMBER");// default value null
            	}
            	if (columns == null || !columns.contains("poimark")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD poimark NUMBER");// default value null
            	}
            	if (columns == null || !columns.contains("fromuser")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD fromuser TEXT DEFAULT ''");// default value ""        
            	}
            	if (columns == null || !columns.contains("touser")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD touser TEXT DEFAULT ''");// default value ""
            	}
            	if (columns == null || !columns.contains("sendtime")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD sendtime NUMBER");// default value null
            	}
            	if (columns == null || !columns.contains("recievetime")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD recievetime NUMBER");// default value null
            	}
            	if (columns == null || !columns.contains("state")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD state NUMBER");// default value null
            	}
            	if (columns == null || !columns.contains("oftenaddressname")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD oftenaddressname TEXT DEFAULT ''");// default value ""            
            	}
            	if (columns == null || !columns.contains("nid")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD nid TEXT DEFAULT ''");// default value ""            
            	}
            	if (columns == null || !columns.contains("isstation")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD isstation NUMBER");// default value null
            	}
            	if (columns == null || !columns.contains("navilatitude")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD navilatitude TEXT DEFAULT ''");// default value ""        
            	}
            	if (columns == null || !columns.contains("navilonitude")) {
            		db.execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD navilonitude TEXT DEFAULT ''");// default value ""
            	}
			} catch (Exception e) {
				if(Log.isLoggable(LogTag.QUERY_DATA,Log.DEBUG)){
					Log.i(LogTag.QUERY_DATA,"database onUpgrade exception:"+e);
				}
				// Dropping first is needed because onCreate issues a plain CREATE TABLE, which
				// would fail if the table still existed.
				db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
				mOpenHelper.onCreate(db);
			}
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Full current schema for a fresh database; synchrostate defaults to 'add' and
			// serverid to '', matching the columns onCreate of the provider patches into older
			// tables.
			db.execSQL("CREATE TABLE " + SUGGESTION_TABLE_NAME + " (" + Suggestion._ID + " INTEGER PRIMARY KEY,"
			        + Suggestion.CATEGORY_FLAG + " NUMBER," + Suggestion.KEYWORD + " TEXT," + Suggestion.USENUM + " NUMBER,"
			        + Suggestion.LOCATION + " LOCATION," + Suggestion.PARENT_FLAG + " NUMBER," + Suggestion.UPDATE_TIME
			        + " NUMBER," + Suggestion.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add'" + "," + Suggestion.SERVER_ID
			        + " TEXT NOT NULL DEFAULT ''" + ",latitude TEXT DEFAULT ''" + ",longitude TEXT DEFAULT ''" 
			        + ",poiname TEXT DEFAULT ''" + ",poiaddress TEXT DEFAULT ''" + ",poiphone TEXT DEFAULT ''" 
			        + ",poidetail TEXT DEFAULT ''" + ",poicity TEXT DEFAULT ''" + ",poilink TEXT DEFAULT ''"
			        + ",poitype TEXT DEFAULT ''" + ",poiflag NUMBER" + ",poimark NUMBER" 
			        + ",fromuser TEXT DEFAULT ''" + ",touser TEXT DEFAULT ''" + ",sendtime NUMBER"
			        + ",recievetime NUMBER" + ",state NUMBER" + ",oftenaddressname TEXT DEFAULT ''"
			        + ",nid TEXT DEFAULT ''" + ",isstation NUMBER" + ",navilatitude TEXT DEFAULT ''" + ",navilonitude TEXT DEFAULT ''"
			        + ");");
		}
		
		@Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			 // The base implementation throws SQLiteException on any downgrade; catching it
			 // rebuilds the table empty so the database opens at the lower version instead of
			 // failing.
			 try {
				 super.onDowngrade(db, oldVersion, newVersion);
			} catch (SQLiteException e) {
				if(Log.isLoggable(LogTag.QUERY_DATA,Log.DEBUG)){
					Log.i(LogTag.QUERY_DATA,"database onDowngrade exception:"+e);
				}
				db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
				mOpenHelper.onCreate(db);
			}
        }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Versions are ignored: every upgrade runs the same missing-column pass.
			upgradeDatabaseTable(db);
		}

	}
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		// A single-row URI restricts the delete to that id and appends any caller clause in
		// parentheses, e.g. suggestion_map/7 with where "mark=5" becomes "_id=7 AND (mark=5)".
		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			count = db.delete(SUGGESTION_TABLE_NAME, where, whereArgs);
			break;
		case SUGGESTION_ID:
			String noteId = uri.getPathSegments().get(1);
			count = db.delete(SUGGESTION_TABLE_NAME, BaseColumns._ID + "=" + noteId
			        + (!StringUtil.isNull(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}
	@Override
	public String getType(Uri uri) {
		// Collection URIs report the dir MIME type and single-row URIs the item type; anything
		// else throws.
		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			return SuggestionProviderConfigs.Suggestion.CONTENT_TYPE;
		case SUGGESTION_ID:
			return SuggestionProviderConfigs.Suggestion.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		if (sUriMatcher.match(uri) != SUGGESTION) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Works on a copy so the caller's ContentValues are not altered by the defaults filled in
		// below.
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// Make sure that the fields are all set
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG) == false) {
			// Missing fields are filled: mark 0, keyword "", location "", num 1, parentflag -1,
			// updatetime the current time in milliseconds.
			values.put(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG, 0);
		}
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.KEYWORD) == false) {
			values.put(SuggestionProviderConfigs.Suggestion.KEYWORD, "");
		}
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.LOCATION) == false) {
			values.put(SuggestionProviderConfigs.Suggestion.LOCATION, "");
		}
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.USENUM) == false) {
			values.put(SuggestionProviderConfigs.Suggestion.USENUM, 1);
		}
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.PARENT_FLAG) == false) {
			values.put(SuggestionProviderConfigs.Suggestion.PARENT_FLAG, -1);
		}
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.UPDATE_TIME) == false) {
			values.put(SuggestionProviderConfigs.Suggestion.UPDATE_TIME, System.currentTimeMillis());
		}
		// An absent or null synchrostate is chosen by category: only rows whose mark equals
		// SEARCH_FLAG get "add", all others get "". Example: mark 5 gives "add", while the default
		// mark 0 gives "".
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE) == false
		        || values.get(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE) == null) {
			if (values.getAsInteger(SuggestionProviderConfigs.Suggestion.CATEGORY_FLAG) == SuggestionProviderConfigs.SEARCH_FLAG) {
				values.put(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE, "add");
			} else {
				values.put(SuggestionProviderConfigs.Suggestion.SYNCHRO_STATE, "");
			}

		}
		if (values.containsKey(SuggestionProviderConfigs.Suggestion.SERVER_ID) == false
		        || values.get(SuggestionProviderConfigs.Suggestion.SERVER_ID) == null) {
			values.put(SuggestionProviderConfigs.Suggestion.SERVER_ID, "");
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// KEYWORD is the null-column hack, which lets SQLite insert a row even if values were
		// empty, though the defaults above ensure they never are.
		long rowId = db.insert(SUGGESTION_TABLE_NAME, SuggestionProviderConfigs.Suggestion.KEYWORD, values);
		// insert returns -1 on failure, so any non-positive id is treated as failure and raised as
		// SQLException.
		if (rowId > 0) {
			// The notification targets the new row's URI built from CONTENT_URI, not the URI the
			// caller passed in.
			Uri suggestionUri = ContentUris.withAppendedId(SuggestionProviderConfigs.Suggestion.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(suggestionUri, null);
			return suggestionUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}
	
	/**判断表中是否存在相应字段*/
	public boolean isColumnExist(String tableName,String columnName){
		boolean reB = false; 
		
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			// Searches the table's stored CREATE and ALTER text in sqlite_master for the name as a
			// substring, so a column counts as present when its name appears anywhere in that
			// text; a missing table yields a count of 0 and so false.
			String sqlMessage = "select count(1) as c from sqlite_master where type ='table' and name ='"
					+tableName.trim()+"' and sql like '%"+columnName.trim()+"%'";
			Cursor cursor = db.rawQuery(sqlMessage, null);
			if(cursor.moveToNext()){
				
				// count(1) always yields one row, so this reads the number of matching table
				// entries.
				int i = cursor.getInt(0);
				
				reB = (i > 0);
			};
			cursor.close();
		}catch(RuntimeException e) {
			e.printStackTrace();
			// Runtime errors are printed and then rethrown, so a failure to open the database
			// reaches the caller rather than reading as false.
			throw e;
		}
		
		
		return reB;
	}
	@Override
	public boolean onCreate() {
		// Building the helper does not open the database; the first getReadableDatabase below
		// does, which runs the helper's onCreate or onUpgrade before the column checks.
		mOpenHelper = new DatabaseHelper(getContext());
		// Adds synchrostate to a table that lacks it; on failure the table is rebuilt with the
		// full schema and the method returns at once, skipping the serverid check because the new
		// table already has that column.
		if(!isColumnExist(SUGGESTION_TABLE_NAME, "synchrostate")){
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE "+SUGGESTION_TABLE_NAME + " ADD synchrostate TEXT NOT NULL DEFAULT 'add'");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
				mOpenHelper.onCreate(db);
				return true;
			}
		}
		
		// Same patch for serverid, but without an early return, so the method still reports
		// success after a rebuild.
		if(!isColumnExist(SUGGESTION_TABLE_NAME, "serverid")){
			try {
				mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE "+SUGGESTION_TABLE_NAME + " ADD serverid TEXT NOT NULL DEFAULT ''");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
				mOpenHelper.onCreate(db);
			}
		}
		
		return true;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			// The table URI uses no projection map, so the caller's projection goes to SQLite as
			// given.
			qb.setTables(SUGGESTION_TABLE_NAME);
			break;

		case SUGGESTION_ID:
			qb.setTables(SUGGESTION_TABLE_NAME);
			qb.setProjectionMap(suggestionProjectionMap);
			// appendWhere text is joined with the caller's selection by AND, limiting results to
			// the id from the path.
			qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// With no sort order given, rows come back by updatetime ascending.
		if (StringUtil.isNull(sortOrder)) {
			orderBy = SuggestionProviderConfigs.Suggestion.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Registers the cursor on the requested URI so a notifyChange from a write can tell its
		// observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// Stamps updatetime into the caller's own ContentValues object, so the caller sees the
		// added key after the call.
		if (!values.containsKey(SuggestionProviderConfigs.Suggestion.UPDATE_TIME)) {
			values.put(SuggestionProviderConfigs.Suggestion.UPDATE_TIME, System.currentTimeMillis());
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case SUGGESTION:
			count = db.update(SUGGESTION_TABLE_NAME, values, where, whereArgs);
			break;
		case SUGGESTION_ID:
			String noteId = uri.getPathSegments().get(1);
			// Single-row updates combine the id with any caller clause the same way delete does,
			// e.g. "_id = 7 AND (mark=5)".
			count = db.update(SUGGESTION_TABLE_NAME, values, SuggestionProviderConfigs.Suggestion._ID + " = " + noteId
			        + (!StringUtil.isNull(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}

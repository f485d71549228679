/*
 * Serves download records through a ContentProvider backed by one SQLite table keyed by a TEXT ID.
 * Each operation gets the database from the inner open helper and resolves the URI with the static
 * matcher, either to the whole table or to one row selected by its ID path segment. It then runs
 * the SQL and notifies observers of the URI. onCreate must run first because it creates the helper
 * every other method uses.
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
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class NDatastoreContentProvider extends ContentProvider {
	/**
	 * Single table holding every download record; each CRUD method below addresses it by this
	 * name.
	 */
	private static final String DATASTORE_DOWNLOAD_TABLE_NAME = "table_datastore_download";
	private DatastoreOpenHelper mOpenHelper;
	/**
	 * Opens datastore_download.db and keeps the database objects it returns, so every provider
	 * call after the first reuses the same instance instead of reopening.
	 */
	private class DatastoreOpenHelper extends SQLiteOpenHelper {
		/**
		 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file; lowering it
		 * makes it call onDowngrade.
		 */
		private static final int DATABASE_VERSION = 2;
		private static final String DATABASE_NAME = "datastore_download.db";
		private SQLiteDatabase mReadableDatabase;
		private SQLiteDatabase mWritableDatabase;

		DatastoreOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public SQLiteDatabase getReadableDatabase() {
			if (mReadableDatabase == null) {
				mReadableDatabase = super.getReadableDatabase();
			}
			return mReadableDatabase;
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			if (mWritableDatabase == null) {
				mWritableDatabase = super.getWritableDatabase();
			}
			return mWritableDatabase;
		}

		@Override
		public void onCreate(SQLiteDatabase datastore) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.is(LogTag.DATA_STORE, " -->> ");
			}
			// ID is the primary key, so inserting a second row with an existing ID fails and
			// insertOne returns null. The CURRENT_TIMESTAMP defaults apply only when an insert
			// omits those columns.
			datastore.execSQL("CREATE TABLE " + DATASTORE_DOWNLOAD_TABLE_NAME + " ("
					+ NDatastoreDownloadItemConfig.DownloadItem.ID + " TEXT PRIMARY KEY,"
					+ NDatastoreDownloadItemConfig.DownloadItem.STATUS + " INTEGER NOT NULL,"
					+ NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER + " INTEGER,"
					+ NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,"
					+ NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,"
					+ NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME + " TIMESTAMP NULL,"
					+ " " + NDatastoreDownloadItemConfig.DownloadItem.DESC + " TEXT "
					+ ");");
		}

		@Override
		public void onDowngrade(SQLiteDatabase datastore, int oldVersion, int newVersion) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.is(LogTag.DATA_STORE, " Datastore need onDowngrade. ");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase datastore, int oldVersion, int newVersion) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.is(LogTag.DATA_STORE, " Datastore need onUpgrade. ");
			}
			reset();
		}

		/**
		 * Schema migration hook; currently does nothing.
		 */
		private void reset() {
		}
	}

	/**
	 * Match codes: 1 for the whole table at downloads, 2 for a single row at downloads/<key>.
	 */
	private static final int DATASTORE_DOWNLOAD = 1;
	private static final int DATASTORE_DOWNLOAD_ID = 2;

	private static final UriMatcher sUriMatcher;
	static {
		// '*' matches exactly one path segment of any text, so any encoded key maps to
		// DATASTORE_DOWNLOAD_ID; every other URI yields NO_MATCH and the methods throw.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(NDatastoreDownloadItemConfig.AUTHORITY, NDatastoreDownloadItemConfig.TYPE_DOWNLOADS, DATASTORE_DOWNLOAD);
		sUriMatcher.addURI(NDatastoreDownloadItemConfig.AUTHORITY, NDatastoreDownloadItemConfig.TYPE_DOWNLOADS + "/*", DATASTORE_DOWNLOAD_ID);
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure, such as a duplicate ID, which gives null. On
	 * success the returned URI ends with SQLite's numeric row id rather than the TEXT ID, e.g. row
	 * 7 gives downloads/7.
	 */
	private Uri insertOne(ContentValues values) {
		if (values == null) {
			return null;
		}
		SQLiteDatabase datastore = mOpenHelper.getWritableDatabase();
		long rowId = datastore.insert(DATASTORE_DOWNLOAD_TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri uri = ContentUris.withAppendedId(NDatastoreDownloadItemConfig.DOWNLOADS_URI, rowId);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}
		return null;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		SQLiteDatabase datastore = mOpenHelper.getWritableDatabase();
		int rows;
	    switch (sUriMatcher.match(uri)) {
		    case DATASTORE_DOWNLOAD:
			    rows = datastore.delete(DATASTORE_DOWNLOAD_TABLE_NAME, selection, selectionArgs);
			    break;

		    case DATASTORE_DOWNLOAD_ID:
			    // Segment 0 is 'downloads' and segment 1 is the key; getPathSegments returns it
			    // percent-decoded, so it equals the stored ID.
			    rows = datastore.delete(DATASTORE_DOWNLOAD_TABLE_NAME,
					    NDatastoreDownloadItemConfig.DownloadItem.ID + "=?",
					    new String[]{uri.getPathSegments().get(1)});
			    break;
		    default:
			    throw new IllegalArgumentException("Unknown URI " + uri);
	    }

	    // Observers are notified even when no row matched, unlike update.
	    getContext().getContentResolver().notifyChange(uri, null);
	    return rows;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		switch (sUriMatcher.match(uri)) {
			case DATASTORE_DOWNLOAD:
				return NDatastoreDownloadItemConfig.DownloadItem.CONTENT_ITEMS_TYPE;
			case DATASTORE_DOWNLOAD_ID:
				return NDatastoreDownloadItemConfig.DownloadItem.CONTENT_ITEM_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		// Both match codes insert into the table; any key in the path is ignored and the ID comes
		// from values.
		switch (sUriMatcher.match(uri)) {
			case DATASTORE_DOWNLOAD:
				// fall through
			case DATASTORE_DOWNLOAD_ID:
				return insertOne(values);
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatastoreOpenHelper(getContext());
		return false;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		SQLiteDatabase datastore = mOpenHelper.getReadableDatabase();
		Cursor c;
		switch (sUriMatcher.match(uri)) {
			case DATASTORE_DOWNLOAD:
				c = datastore.query(DATASTORE_DOWNLOAD_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
				// Registering the request URI lets a cursor's observers see the notifyChange calls
				// that insertOne, update and delete send.
				c.setNotificationUri(getContext().getContentResolver(), uri);
				break;

			case DATASTORE_DOWNLOAD_ID:
				c = datastore.query(DATASTORE_DOWNLOAD_TABLE_NAME, projection,
						NDatastoreDownloadItemConfig.DownloadItem.ID + "=?",
						new String[]{uri.getPathSegments().get(1)}, null, null, sortOrder);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return c;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		SQLiteDatabase datastore = mOpenHelper.getWritableDatabase();
		int  rows = 0;
		switch (sUriMatcher.match(uri)) {
			case DATASTORE_DOWNLOAD:
				rows = datastore.update(DATASTORE_DOWNLOAD_TABLE_NAME, values, selection, selectionArgs);
				break;

			case DATASTORE_DOWNLOAD_ID:
				rows = datastore.update(DATASTORE_DOWNLOAD_TABLE_NAME, values,
						NDatastoreDownloadItemConfig.DownloadItem.ID + "=?",
						new String[]{uri.getPathSegments().get(1)});
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A change is reported only when at least one row was updated.
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
		// Delegates to the five-argument query, so the cancellation signal never reaches the
		// database call.
		return query(uri, projection, selection, selectionArgs, sortOrder);
	}
}

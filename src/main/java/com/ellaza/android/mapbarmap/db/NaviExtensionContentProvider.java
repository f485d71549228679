/*
 * Keeps a process-wide in-memory map of string keys to string values and exposes it as a content
 * provider at URIs of the form authority/extension/<key>. Insert and update store the "VALUE"
 * entry of the supplied ContentValues under the key from the URI, delete removes it, and query
 * wraps one entry in a one-row cursor with KEY and VALUE columns. Insert, update and delete notify
 * observers of the URI after changing the map. The map is a static field shared by every provider
 * instance in the process and is not written to storage, so entries last only as long as the
 * process.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Hashtable;

/** 
 * 
 * <DL>
 * <DD>说明：地图扩展接口
 * </DL>
 */
public class NaviExtensionContentProvider extends ContentProvider {
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Match code for the single URI pattern; every handler rejects any other URI with
	 * IllegalArgumentException.
	 */
	private static final int NAVI_SEARCH_EXTENSION = 2;
	/** 扩展接口数据 */
	private static Hashtable<CharSequence, CharSequence> mBundle = new Hashtable<CharSequence, CharSequence>();

	static {
		// "*" matches exactly one segment after "extension", so getPathSegments().get(1) is the
		// key in every handler; e.g. .../extension/home gives segments [extension, home] and key
		// "home".
		sUriMatcher.addURI("com.ellaza.android.navitruck.mapbarmap.db.NaviExtensionProvider",
						"extension/*", NAVI_SEARCH_EXTENSION);
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection,
			@Nullable String[] selectionArgs) {
		// 判断uri是否合法
		if (NAVI_SEARCH_EXTENSION != sUriMatcher.match(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = 0;

		String key = uri.getPathSegments().get(1);

		// Hashtable.remove returns the old value, so the count is 1 when the key existed and 0
		// when it did not.
		count = mBundle.remove(key) == null ? 0 : 1;

		// Observers are notified even when nothing was removed.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	@Nullable
	public String getType(@NonNull Uri uri) {
		if (NAVI_SEARCH_EXTENSION != sUriMatcher.match(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A single item type fits because each matched URI names exactly one entry.
		return "vnd.android.cursor.item/vnd.mapbar.android.datastore.extensions";
	}

	@Override
	@Nullable
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		// 判断uri是否合法
		if (NAVI_SEARCH_EXTENSION != sUriMatcher.match(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// With no values the map is untouched, observers are not notified and null is returned.
		if (values == null) {
			return null;
		}

		String key = uri.getPathSegments().get(1);

		// The value must be a String; any other type stored under "VALUE" makes this cast throw
		// ClassCastException.
		String value = (String) values.get("VALUE");

		mBundle.put(key, value);

		getContext().getContentResolver().notifyChange(uri, null);

		// The URI already carries the key, so it is returned unchanged as the new row's URI.
		return uri;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	@Nullable
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
			@Nullable String selection, @Nullable String[] selectionArgs,
			@Nullable String sortOrder) {

		if (NAVI_SEARCH_EXTENSION != sUriMatcher.match(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String key = uri.getPathSegments().get(1);
		// An unknown key yields null rather than an empty cursor, so callers must check for null.
		if (mBundle.containsKey(key)) {
			CharSequence value = mBundle.get(key);
			return new KeyValueCursor(key, value == null ? null : value.toString());
		}

		return null;
	}

	@Override
	@Nullable
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
			@Nullable String selection, @Nullable String[] selectionArgs,
			@Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {

		// The cancellation signal is ignored because the lookup is a single map read.
		return query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values,
			@Nullable String selection, @Nullable String[] selectionArgs) {
		if (NAVI_SEARCH_EXTENSION != sUriMatcher.match(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String key = uri.getPathSegments().get(1);

		if (values == null) {
			return 0;
		}
		String value = (String) values.get("VALUE");

		// Stores the value even for a new key, but reports 1 only when a previous value was
		// replaced. Like insert and delete, this notifies observers.
		int count = mBundle.put(key, value) == null ? 0 : 1;

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/** 单条键值对的游标 */
	private class KeyValueCursor extends AbstractCursor {
		/**
		 * Key and value are copied in once by the constructor and never changed afterwards.
		 */
		private String key;
		private String value;

		KeyValueCursor(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public int getColumnIndex(String columnName) {

			if ("KEY".equals(columnName)) {
				return 0;
			} else if ("VALUE".equals(columnName)) {
				return 1;
			}

			return super.getColumnIndex(columnName);
		}

		@Override
		public String[] getColumnNames() {
			if (key != null) {
				return new String[] { "KEY",
						"VALUE" };
			} else {
				return new String[1];
			}
		}

		@Override
		public int getCount() {
			// AbstractCursor uses this count for its moveTo* navigation, so the cursor has one row
			// when a key is present.
			return key == null ? 0 : 1;
		}

		@Override
		@Deprecated
		public double getDouble(int column) {
			// The numeric getters return 0 for every column; the data is only available through
			// getString.
			return 0;
		}

		@Override
		@Deprecated
		public float getFloat(int column) {
			return 0;
		}

		@Override
		@Deprecated
		public int getInt(int column) {
			return 0;
		}

		@Override
		@Deprecated
		public long getLong(int column) {
			return 0;
		}

		@Override
		@Deprecated
		public short getShort(int column) {
			return 0;
		}

		@Override
		public String getString(int column) {
			// Column indices agree with getColumnIndex: 0 is KEY and 1 is VALUE; any other index
			// gives null.
			switch (column) {
			case 0:
				return key;
			case 1:
				return value;
			}
			return null;
		}

		@Override
		public boolean isNull(int column) {
			// The answer depends only on whether the key is null, not on the column asked about.
			if (key == null) {
				return true;
			}
			return false;
		}

	}
}

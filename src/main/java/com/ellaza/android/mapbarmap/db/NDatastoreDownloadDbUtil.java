/*
 * Maps DatastoreDownloadItem objects to and from rows of the download provider through the
 * ContentResolver. Writes go through parseDeatastoreDownloadItem, which URL-encodes the item ID
 * into ContentValues. Reads go through parseData2DatastoreDownloadItem, which decodes it back, so
 * callers see the raw key while the table holds the encoded form. Single-row calls address the
 * provider with getURI's downloads/<key> URI, while selectAll and selectAllKeys read the whole
 * table ordered by record time.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.datastore2.dbbean.DatastoreDownloadItem;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class NDatastoreDownloadDbUtil {
	private final static String DB_CHARSET = "UTF-8";

	/**
	 * Column names handed to the provider as selection arguments in update; the provider's item
	 * branch builds its own ID=? selection from the key instead.
	 */
	private final static String[] REVISABLE_ARGS = {
			NDatastoreDownloadItemConfig.DownloadItem.STATUS,
			NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER,
			NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME,
			NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME,
			NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME
	};


	/**
	 *  add DatastoreDownloadItem in datastore.
	 *
	 * @param context to call ContentProvider
	 * @param item model DatastoreDownloadItem
	 * @return if insert success.
	 */
	public static boolean add(@Nullable Context context, @NonNull DatastoreDownloadItem item) {
		// A null context gives false without contacting the provider.
		if (context == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		// A null item ID makes URLEncoder.encode throw, which becomes false here. The insert
		// targets the collection URI and gets null back when the ID already exists, so a duplicate
		// reports false.
		if (parseDeatastoreDownloadItem(item, values)) {
			return context.getApplicationContext().getContentResolver().insert(NDatastoreDownloadItemConfig.DOWNLOADS_URI, values) != null;
		} else {
			return false;
		}

	}

	/**
	 *  delete DatastoreDownloadItem in datastore.
	 * @param context to call ContentProvider
	 * @param key Item key
	 * @return number of deleted rows.
	 */
	public static int delete(@Nullable  Context context, @NonNull String key) {
		// Blank or whitespace-only keys return 0; the untrimmed key is what gets encoded, so ' a'
		// and 'a' address different rows.
		if (context == null || key == null || key.trim().length() == 0) {
			return 0;
		}
		Uri uri = getURI(key);
		if (uri == null) {
			return 0;
		}
		return context.getContentResolver().delete(uri, null, null);
	}

	private static Uri getURI(String key) {
		// A null key yields the collection URI, so select(context, null) reads the whole table and
		// returns its earliest row.
		if (key == null) {
			return NDatastoreDownloadItemConfig.DOWNLOADS_URI;
		}
		try {
			// The segment is the stored, URL-encoded key, percent-encoded once more so the provider
			// decodes it back to the stored form: "a b/c" is stored as "a+b%2Fc".
			return Uri.withAppendedPath(NDatastoreDownloadItemConfig.DOWNLOADS_URI,
					Uri.encode(URLEncoder.encode(key, DB_CHARSET)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverses the write-side encoding, e.g. stored 'a+b%2Fc' becomes 'a b/c'. Columns are looked
	 * up by name, so the cursor must carry every column, as the null projection in select and
	 * selectAll does.
	 */
	private static boolean parseData2DatastoreDownloadItem(Cursor c, DatastoreDownloadItem item) {
		try {
			item.setId(URLDecoder.decode(c.getString(c
					.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.ID)), DB_CHARSET));
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		item.setStatus(c.getInt(c.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.STATUS)));
		item.setStatusProvider(c.getInt(c.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER)));
		item.setRecordTime(c.getLong(c.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME)));
		item.setLastModifyStatusTime(c.getLong(c.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME)));
		item.setLastOperateStatusTime(c.getLong(c.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME)));
		item.setDesc(c.getString(c.getColumnIndex(NDatastoreDownloadItemConfig.DownloadItem.DESC)));
		return true;
	}

	/**
	 * Puts all seven columns, so rows added here never use the table's CURRENT_TIMESTAMP defaults.
	 * Any exception while encoding the ID returns false before the other columns are put.
	 */
	private static boolean parseDeatastoreDownloadItem(DatastoreDownloadItem item, ContentValues values) {
		try {
			values.put(NDatastoreDownloadItemConfig.DownloadItem.ID,
					URLEncoder.encode(item.getId(),DB_CHARSET));
		} catch (Exception e) {
			return false;
		}
		values.put(NDatastoreDownloadItemConfig.DownloadItem.STATUS, item.getStatus());
		values.put(NDatastoreDownloadItemConfig.DownloadItem.STATUSPROVIDER, item.getStatusProvider());
		values.put(NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME, item.getRecordTime());
		values.put(NDatastoreDownloadItemConfig.DownloadItem.LASTMODIFYSTATUSTIME, item.getLastModifyStatusTime());
		values.put(NDatastoreDownloadItemConfig.DownloadItem.LASTOPERATESTATUSTIME, item.getLastOperateStatusTime());
		values.put(NDatastoreDownloadItemConfig.DownloadItem.DESC, item.getDesc());
		return true;
	}

	/**
	 * select DatastoreDownloadItem in datastore.
	 * @param context to call ContentProvider
	 * @param key Item key
	 * @return DatastoreDownloadItem
	 */
	public static DatastoreDownloadItem select(@NonNull Context context, String key) {
		Cursor cursor = null;
		try {
			Uri uri = getURI(key);
			if (uri == null) {
				return null;
			}
			// Rows are sorted by RECORD_TIME ascending, so when several rows match, the earliest
			// recorded one is returned.
			cursor = context.getContentResolver().query(uri, null, null, null, NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME);

			if (cursor != null && cursor.getCount() > 0) {
				// The multi-row message is logged at error level but only when verbose logging is
				// enabled.
				if (cursor.getCount() > 1 && Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.e(LogTag.DATA_STORE, " select " + key + " found multi lines.");
				}
				cursor.moveToFirst();
				DatastoreDownloadItem item = new DatastoreDownloadItem();
				if (parseData2DatastoreDownloadItem(cursor, item)) {
					return item;
				}
			}
			// Also reached when no row matches or the stored ID cannot be decoded.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * select all DatastoreDownloadItem.
	 *
	 * @param context to call ContentProvider
	 * @return List-DatastoreDownloadItem
	 */
	public static List<DatastoreDownloadItem> selectAll(@NonNull Context context) {
		if (context == null) {
			return null;
		}
		// Stays null for an empty table, so callers get null rather than an empty list.
		List<DatastoreDownloadItem> items = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().
					query(NDatastoreDownloadItemConfig.DOWNLOADS_URI, null, null, null, NDatastoreDownloadItemConfig.DownloadItem.RECORDTIME);
			if (cursor != null && cursor.getCount() > 0) {
				items = new ArrayList<DatastoreDownloadItem>(cursor.getCount());
				cursor.moveToFirst();
				do {
					DatastoreDownloadItem item = new DatastoreDownloadItem();
					// Rows whose ID fails to decode are skipped, so the list can be shorter than
					// the cursor's count.
					if (NDatastoreDownloadDbUtil.parseData2DatastoreDownloadItem(cursor, item)) {
						items.add(item);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * select all keys of DatastoreDownloadItem.
	 *
	 * @param context to call ContentProvider
	 * @return keys of DatastoreDownloadItems
	 */
	public static SortedSet<String> selectAllKeys(@NonNull Context context) {
		if (context == null) {
			return null;
		}
		SortedSet<String> keysOfItems = null;
		List<DatastoreDownloadItem> items = selectAll(context);
		if (items != null && items.size() > 0) {
			// TreeSet orders the decoded keys by String natural order and drops duplicates.
			keysOfItems = new TreeSet<String>();
			for (DatastoreDownloadItem s : items) {
				keysOfItems.add(s.getId());
			}
		}
		return keysOfItems;
	}

	/**
	 *  update DatastoreDownloadItem in datastore.
	 *
	 * @param context to call ContentProvider
	 * @param item model DatastoreDownloadItem
	 * @return number of updated rows.
	 */
	public static int update(@Nullable  Context context, @NonNull DatastoreDownloadItem item) {
		if (context == null) {
			return 0;
		}
		Uri uri = getURI(item.getId());
		if (uri == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		if (parseDeatastoreDownloadItem(item, values)) {
			// The ID is removed so the update never rewrites the key; the item URI already selects
			// the row by its encoded ID.
			values.remove(NDatastoreDownloadItemConfig.DownloadItem.ID);
			return context.getContentResolver().update(uri, values, null, REVISABLE_ARGS);
		} else {
			return 0;
		}
	}

}

/*
 * Stores and reads string key/value pairs in the extension ContentProvider addressed through
 * NaviExtensionConfig. Keys are Base64-encoded from their UTF-8 bytes both in the KEY column
 * written by parseDeatastoreDownloadItem and in the path segment built by getURI, so a stored row
 * and its lookup URI share one encoded form. parseData2DatastoreDownloadItem decodes the key back
 * on read. testDatastoreDB runs add, select and delete in sequence and logs each result.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.UnsupportedEncodingException;

public class NaviExtenalContentProviderUtil {
	private final static String DB_CHARSET = "UTF-8";

	private final static String[] REVISABLE_ARGS = {
			NaviExtensionConfig.ExtensionItem.KEY,
			NaviExtensionConfig.ExtensionItem.VALUE
	};

	/**
	 * add ExtenalEntry in datastore.
	 * @param context to call ContentProvider
	 * @param item model ExtenalEntry
	 * @return if insert success.
	 */
	public static boolean add(@NonNull Context context, @NonNull ExtenalEntry item) {
		// Unlike the download util, the insert goes to the item URI for the key rather than the
		// collection URI.
		if (context == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		if (parseDeatastoreDownloadItem(item, values)) {
			Uri uri = getURI(item.getKey());
			if (uri == null) {
				return false;
			}
			return context.getApplicationContext().getContentResolver().insert(uri, values) != null;
		} else {
			return false;
		}

	}

	/**
	 * delete ExtenalEntry in datastore.
	 * @param context to call ContentProvider
	 * @param key  key
	 * @return number of deleted rows.
	 */
	public static int delete(@NonNull Context context, @NonNull String key) {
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
		if (key == null) {
			// A null key targets the collection URI, which add then uses after
			// parseDeatastoreDownloadItem left values empty.
			return NaviExtensionConfig.EXTENSION_URI;
		}
		try {
			// the key is Base64-encoded into the URI path
			byte[] b = key.getBytes(DB_CHARSET);
			// Base64.DEFAULT appends a line break, so 'key1' becomes 'a2V5MQ==' plus a newline;
			// the KEY column is written with the same call, so both forms match.
			return Uri.withAppendedPath(NaviExtensionConfig.EXTENSION_URI, new String(Base64.encode(b, Base64.DEFAULT)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes only when verbose logging is enabled for DATA_STORE.
	 */
	private static void logTest(String string) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, string);
		}
	}

	private static boolean parseData2DatastoreDownloadItem(Cursor c, ExtenalEntry item) {
		// A null KEY or text that is not valid Base64 throws and is caught, giving false. The
		// decoded bytes go through new String without a charset, so the platform default applies.
		String k = c.getString(c.getColumnIndex(NaviExtensionConfig.ExtensionItem.KEY));
		byte[] b;
		try {
			b = k.getBytes(DB_CHARSET);
			item.setKey(new String(Base64.decode(b, Base64.DEFAULT)));
			item.setValue(c.getString(c.getColumnIndex(NaviExtensionConfig.ExtensionItem.VALUE)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean parseDeatastoreDownloadItem(ExtenalEntry entry, ContentValues values) {
		try {
			String k = entry.getKey();
			// A null key leaves values empty yet still reports success.
			if (k != null) {
				byte[] b = k.getBytes(DB_CHARSET);
				values.put(NaviExtensionConfig.ExtensionItem.KEY, new String(Base64.encode(b, Base64.DEFAULT)));
				values.put(NaviExtensionConfig.ExtensionItem.VALUE, entry.getValue());
			}
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * select ExtenalEntry in datastore.
	 * @param context to call ContentProvider
	 * @param key item key
	 * @return ExtenalEntry
	 */
	public static ExtenalEntry select(@NonNull Context context, String key) {
		Cursor cursor = null;
		try {
			Uri uri = getURI(key);
			if (uri == null) {
				return null;
			}
			// No sort order is given, so with several matching rows the first one the provider
			// returns is used.
			cursor = context.getContentResolver().query(uri, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ExtenalEntry extenalEntry = new ExtenalEntry();
				if (parseData2DatastoreDownloadItem(cursor, extenalEntry)) {
					return extenalEntry;
				}
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 *  Exercises add, select and delete against the extension provider and logs the results.
	 */
	public static void testDatastoreDB() {
		logTest(" testDatastoreDB ");
		try {
			// Any exception, including one from a provider call, is printed and stops the
			// remaining steps.
			Context context = GlobalUtil.getContext();
			ExtenalEntry key1 = new ExtenalEntry("key1", "value1");
			ExtenalEntry key2 = new ExtenalEntry("key2", "value2");
			ExtenalEntry key3 = new ExtenalEntry("key3", "value3");
			ExtenalEntry key4 = new ExtenalEntry("key4", "value4");
			logTest(" add1 \uff1a" + add(context, key1) + " " + key1.toString());
			logTest(" add2 \uff1a" + add(context, key2) + " " + key2.toString());
			logTest(" add3 \uff1a" + add(context, key3) + " " + key3.toString());
			logTest(" repeat add3 \uff1a" + add(context, key3) + " " + key3.toString());
			key2.setValue("value2_1");
			logTest(" update2 \uff1a" + add(context, key2) + " " + key2.toString());
			logTest(" update4 \uff1a" + add(context, key4) + " " + key2.toString());
			logTest(" query1  \uff1a" + select(context, "key2"));
			logTest(" delete \uff1a" + delete(context, key1.getKey()) + " " + key1.toString());
			logTest(" query1 beijing \uff1a" + select(context, "key1"));
			logTest(" query1 beijing \uff1a" + select(context, "key2"));
			logTest(" query3 shenzhen \uff1a" + select(context, "key3"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /**
	  * Plain holder for one pair; select builds it with the no-argument constructor and fills it
	  * through the setters.
	  */
	 public static class ExtenalEntry {
		private String key;
		private String value;

		public ExtenalEntry(){}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return "ExtenalEntry{" +
					"key='" + key + '\'' +
					", value='" + value + '\'' +
					'}';
		}

		public ExtenalEntry(String key, String value){
			super();
			this.key = key;
			this.value = value;
		}
	}

}

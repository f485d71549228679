/*
 * Holds the authority, content URI, path patterns and column names that
 * NaviExtenalContentProviderUtil uses to address the extension provider's key/value rows.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

class NaviExtensionConfig {
	public static final String AUTHORITY = "com.ellaza.android.navitruck.mapbarmap.db.NaviExtensionProvider";

	public static final String TYPE_EXTENSION = "extension";

	/**
	 * Single-entry pattern: in a UriMatcher path '*' matches one segment of any text, such as the
	 * Base64 key getURI appends.
	 */
	public static final String TYPE_EXTENSION_ID = TYPE_EXTENSION +"/*";

	public static final Uri EXTENSION_URI = Uri.parse("content://" + AUTHORITY + "/" + TYPE_EXTENSION);

	/**
	 * ExtensionItem
	 *
	 */
	public static final class ExtensionItem implements BaseColumns {
		public static final String CONTENT_ITEM_TYPE =
				"vnd.android.cursor.item/vnd.mapbar.android.datastore.extensions";

		/**
		 * key
		 * <P>Type: TEXT</P>
		 */
		public static final String KEY = "KEY";

		/**
		 * value
		 * <P>Type: TEXT</P>
		 */
		public static final String VALUE = "VALUE";

	}
}

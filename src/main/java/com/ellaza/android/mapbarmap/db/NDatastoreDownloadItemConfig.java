package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * These column names go straight into CREATE TABLE. Changing one needs a version bump and a
 * migration, because onUpgrade does nothing.
 */
public class NDatastoreDownloadItemConfig {
	/**
	 * This must equal the authority registered in NDatastoreContentProvider's matcher. URIs with
	 * any other authority throw there.
	 */
	public static final String AUTHORITY = "cn.com.mirarex.android.navidog.mapbarmap.db.DatastoreProvider";

	public static final String TYPE_DOWNLOADS = "downloads";

	/**
	 * A single item is addressed as this URI plus one encoded key segment.
	 */
	public static final Uri DOWNLOADS_URI = Uri.parse("content://" + AUTHORITY + "/" + TYPE_DOWNLOADS);

	/**
	 * DownloadItem
	 *
	 */
	public static final class DownloadItem implements BaseColumns {
		/**
		 * getType returns this for the collection URI and CONTENT_ITEM_TYPE for a single-key URI.
		 */
		public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.datastore.downloaditems";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.datastore.downloaditem";

		/**
		 * ID
		 * <P>Type: TEXT</P>
		 */
		public static final String ID = "ID";

		/**
		 * Status
		 * <P>Type: INTEGER</P>
		 */
		public static final String STATUS = "STATUS";

		/**
		 * Status provider
		 * <P>Type: INTEGER</P>
		 */
		public static final String STATUSPROVIDER = "STATUS_PROVIDER";

		/**
		 * RecordTime
		 * the time of DatastoreItem saved
		 * <P>Type: TIMESTAMP</P>
		 */
		public static final String RECORDTIME = "RECORD_TIME";

		/**
		 * the time of DatastoreIte status  modified
		 * <P>Type: TIMESTAMP</P>
		 */
		public static final String LASTMODIFYSTATUSTIME = "LAST_MODIFY_STATUS_TIME";

		/**
		 * the time of DatastoreIte status operated
		 * <P>Type: TIMESTAMP</P>
		 */
		public static final String LASTOPERATESTATUSTIME = "LAST_OPERATE_STATUS_TIME";

		/**
		 * Desc of Datastore DatastoreDownloadItem operation
		 * <P>Type: TEXT</P>
		 */
		public static final String DESC = "DESC";

	}
}

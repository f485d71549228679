/*
 * Holds the constants shared by the database helper, the provider and the utility class: the
 * provider authority, the car and phone content URIs, the column names and the sort order.
 * getContentUri picks the car or phone URI from DeviceUtil.isCarDevice(), and that choice decides
 * which table every MessageProviderUtil call reaches.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.ellaza.android.util.DeviceUtil;

public final class MessageProviderConfigs {
	/**
	 * Must equal the host in both content URIs below, because the provider's UriMatcher registers
	 * their paths under this authority.
	 */
	public static final String AUTHORITY = "cn.com.mirarex.android.navidog.db.MessageProvider";
	
	public static final int SUCCESS_FLAG = 0;
	public static final int REPEAT_FLAG = 1;
	public static final int FAILED_FLAG = 2;
	
	public static final class Message implements BaseColumns {
		/**
		 * Its path, car_message, is registered in MessageProvider with match code 1. The phone
		 * URI's path gets code 2.
		 */
		public static final Uri CAR_CONTENT_URI = Uri
				.parse("content://cn.com.mirarex.android.navidog.db.MessageProvider/car_message");
		
		public static final Uri PHONE_CONTENT_URI = Uri
				.parse("content://cn.com.mirarex.android.navidog.db.MessageProvider/phone_message");
		
		/**
		 * Hides BaseColumns._ID ("_id"), so the tables' key column is named "id".
		 */
		public static final String _ID = "id";
		public static final String USER_ID = "user_id";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String POI_NAME = "poi_name";
		public static final String POI_ADDRESS = "poi_address";
		public static final String UPDATE_TIME = "update_time";
		public static final String RECEIVE_TIME = "receive_time";
		
		/**
		 * MessageDataBaseHelper creates none of the columns named from here down to RECIECETIME.
		 * data2PoiObj looks these names up in a cursor.
		 */
		public static final String SERVER_ID = "serverid";
		public static final String NID = "nid";
		
		public static final String OFTEN_ADDRESS_TRENCH = "state";
		
		public static final String CUSTOM_NAME = "oftenaddressname";
		
		public static final String POITYPE = "poitype";
		
		public static final String POICITY = "poicity";
		public static final String ISSTATION = "isstation";
		
		public static final String POIPHONE = "poiphone";
		
		public static final String POIDETAIL = "poidetail";
		public static final String POILINK = "poilink";
		public static final String CATEGORY_FLAG = "poiflag";
		public static final String SYNCHRO_STATE = "synchrostate";
		
		public static final String POIMARK = "poimark";
		
		public static final String FROMUSER = "fromuser";
		public static final String TOUSER = "touser";
		public static final String SENDTIME = "sendtime";
		public static final String RECIECETIME = "recievetime";
		
		private Message() {
		}
		
		/**
		 * Car devices get CAR_CONTENT_URI and all other devices get PHONE_CONTENT_URI.
		 */
		public static Uri getContentUri() {
			return DeviceUtil.isCarDevice() ? CAR_CONTENT_URI : PHONE_CONTENT_URI;
		}
		
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.message";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.message";
		/**
		 * Used by MessageProvider.query when the caller passes no sort order.
		 */
		public static final String DEFAULT_SORT_ORDER = "id";
		
		/**
		 * Lists the eight columns in the order the helper's CREATE TABLE statements declare them.
		 */
		public static final String[] project = new String[] {
				_ID ,
				USER_ID,
				LATITUDE,
				LONGITUDE,
				POI_NAME,
				POI_ADDRESS,
				UPDATE_TIME,
				RECEIVE_TIME,

				};
		
	}
	
}

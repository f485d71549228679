/*
 * Shared constants for the favorites provider: its authority, content URI and MIME types, the
 * column names of table_favorite, and the integer codes stored in the category and
 * often-used-address columns.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FavoriteProviderConfigs {
	  
	// AUTHORITY
	public static final String AUTHORITY = "cn.com.mirarex.android.navidog.mapbarmap.db.FavoriteProvider";
	
	public static final int DEFAULT_MARK = -1;
	
	public static final int SUCCESS_FLAG = 0;
	public static final int REPEAT_FLAG = 1;
	public static final int FAILED_FLAG = 2;
	public static final int SMS_FLAG = 2;
	public static final int NAVI_SEARCH_HISTORY_FLAG = 10;
	public static final int SHORTCUT_FLAG = 5;
	
	
	/**
	 * Values stored in the CATEGORY_FLAG column; the provider's insert gives rows of categories 1,
	 * 3 and 4 the sync state "add".
	 */
	public static final int CATEGORY_FAVORITE = 1;
	public static final int CATEGORY_WECHAT = 2;
	public static final int CATEGORY_OFTEN_ADDRESS = 3;
	public static final int CATEGORY_HISTORY = 4;
	
	/** 常用地址后台标识名*/
	public static final String OFTEN_ADDRESS_TRENCH_COMPANY_NAME = "公司";
	public static final String OFTEN_ADDRESS_TRENCH_HOME_NAME = "家";
	public static final String OFTEN_ADDRESS_TRENCH_1_NAME = "地址1";
	public static final String OFTEN_ADDRESS_TRENCH_2_NAME = "地址2";
	public static final String OFTEN_ADDRESS_TRENCH_3_NAME = "地址3";
	
	/** 常用地址后台中标识*/
	public static final int OFTEN_ADDRESS_TRENCH_COMPANY = 2; //****公司
	public static final int OFTEN_ADDRESS_TRENCH_HOME = 1; //*****家
	public static final int OFTEN_ADDRESS_TRENCH_1 = 3; //****地址1
	public static final int OFTEN_ADDRESS_TRENCH_2 = 4; //****地址2
	public static final int OFTEN_ADDRESS_TRENCH_3 = 5; //****地址3
	
	/**
	 * Column names and URIs for table_favorite; BaseColumns supplies _ID.
	 */
	public static final class Favorite implements BaseColumns {
		/**
		 * Matches the provider's "favorite" pattern; insert returns this URI with the new row id
		 * appended.
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://" + AUTHORITY + "/favorite");

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.favorite";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.favorite";

		/**
		 * The provider's query does not read this; with no sort order given, it orders by
		 * UPDATE_TIME.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID;

		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		
		public static final String POINAME = "poiname";
		public static final String POIADDRESS = "poiaddress";
		public static final String POIPHONE = "poiphone";
		public static final String POIDETAIL = "poidetail";
		public static final String POICITY = "poicity";
		public static final String POILINK = "poilink";
		public static final String POITYPE = "poitype";
		
		/**
		 * Several stored names differ from their constants: this one is "poiflag" and
		 * OFTEN_ADDRESS_TRENCH is "state", so raw SQL must use the string values.
		 */
		public static final String CATEGORY_FLAG = "poiflag";
		public static final String POIMARK = "poimark";
		
		public static final String FROMUSER = "fromuser";
		public static final String TOUSER = "touser";
		public static final String SENDTIME = "sendtime";
		public static final String RECIECETIME = "recievetime";
		public static final String OFTEN_ADDRESS_TRENCH = "state";
		
		public static final String UPDATE_TIME = "updatetime";
		
		public static final String CUSTOM_NAME = "oftenaddressname";
		public static final String ISSTATION = "isstation";
		public static final String NID = "nid";
		
		public static final String NAVILATITUDE = "navilatitude";
		public static final String NAVILONITUDE = "navilonitude";
		
		/**同步状态*/
		public static final String SYNCHRO_STATE = "synchrostate";
		/**服务器ID*/
		public static final String SERVER_ID = "serverid";
		
		/**
		 * Names all 25 columns, each also in the provider's projection map, so it can be passed to
		 * query as a projection.
		 */
		public static final String[] project = { _ID, LATITUDE, LONGITUDE,
				POINAME, POIADDRESS, POIPHONE, POIDETAIL, POICITY, POILINK,
				POITYPE, CATEGORY_FLAG, POIMARK, FROMUSER, TOUSER, SENDTIME,
				RECIECETIME, OFTEN_ADDRESS_TRENCH , UPDATE_TIME,CUSTOM_NAME,ISSTATION ,NID,
				NAVILATITUDE,NAVILONITUDE,SYNCHRO_STATE,SERVER_ID};

		private Favorite() {
		}
	}
}

/*
 * Holds the authority, base URIs, MIME types and column names shared by the ad provider and its
 * clients. The two URIs end in the paths the provider's UriMatcher registers, and the "/#" id
 * forms are built by appending a number to them.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdDataProviderConfigs {
	
	public static final String AUTHORITY = "cn.com.mirarex.android.navidog.mapbarmap.db.AdDataProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/navi_advertise");
	public static final Uri STATISTIC_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/navi_advertise_statistic");
	
	/**
	 * 广告表字段
	 */
	public static class AdData implements BaseColumns{		
		//广告图原图链接
		public static final String AD_URL = "adurl";
		/**
		 * The dir type describes the collection URI and the item type a single ad, and getType
		 * returns these.
		 */
		public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.naviaditem";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.naviaditem";
		//广告图原图md5值
		public static final String AD_MD5 = "admd5";
		/**
		 * The provider never applies this order itself; a caller must pass it as orderBy to query.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id";//默认排序 ，按照主键 id
		//广告类型
		public static final String AD_TYPE = "adtype";
		//广告图片id
		public static final String AD_ID = "adid";
		//广告位点击跳转url
		public static final String AD_JUMP_LINK = "adjumplink";
		//广告显示开始时间
		public static final String AD_SHOW_START_TIME = "adstarttime";
		//广告显示结束时间
		public static final String AD_SHOW_END_TIME = "adendtime";
		//广告显示次数
		public static final String AD_SHOW_TIMES = "adshowtimes";
		//广告位点击次数
		public static final String AD_CLICK_TIMES = "adclicktimes";
	}
}

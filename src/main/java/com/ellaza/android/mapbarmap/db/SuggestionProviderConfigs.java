/*
 * Defines the provider's authority, the table URI and its MIME types, the column names the
 * provider uses, and integer category codes stored in the mark column; SuggestionProvider reads
 * all of these, and insert compares mark against SEARCH_FLAG to choose the default sync state.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SuggestionProviderConfigs {

	/**搜索模块的标签当标记为5时该关键字是搜索输入关键字, 需保存到服务器上*/
	public static final int SEARCH_FLAG = 5;
	/**标记该条关键字是附近时出现的(需和SEARCH_FLAG区分开)*/
	public static final int SEARCH_NEARBY_FLAG = 4;
	/**下载的城市的历史记录*/
	public static final int CITY_HISTORY_FLAG = 1;
	/**下载的城市的历史推荐（记录+热门）*/
	public static final int CITY_HISTORY_SUGGESTION_FLAG = 2;
	/**导航搜索标识*/
	public static final int SEARCH_NAVI_FLAG = 6;
	/**路线录入(计算路线)历史记录标识*/
	public static final int ROUTE_INPUT_HISTORY_FLAG = 3;
	/**关键字推荐类型为地点*/
	public static final int SUGGESTION_TYPE_WEATHER_CITY = 6;

	/**
	 * Used both to build CONTENT_URI and to register the provider's URI patterns, so the two
	 * always agree.
	 */
	public static final String AUTHORITY = "cn.com.mirarex.android.navidog.mapbarmap.db.SuggestionProvider";

	/**
	 * 推荐关键字表的字段与Uri定义
	 */
	public static final class Suggestion implements BaseColumns{
		/**
		 * Private constructor: Suggestion only holds constants and is never instantiated.
		 */
		private Suggestion() {
		}

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/suggestion_map");

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of suggestions.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.mapbarmap.suggestion";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * suggestion.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.mapbarmap.suggestion";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "updatetime";
		/**标记字段,标识关键字的类别 */
		public static final String CATEGORY_FLAG = "mark";
		/**建议关键字字段 */
		public static final String KEYWORD = "keyword";
		/**记录关键字的城市id */
		public static final String LOCATION = "location";
		/**即关键字使用次数*/
		public static final String USENUM = "num";
		/**当关键字有子关键字时使用 parentflag字段表示其属于 的父关键字的id */
		public static final String PARENT_FLAG = "parentflag";
		/**关键字的最新更新时间*/
		public static final String UPDATE_TIME = "updatetime";
		/**记录关键字的同步状态*/
		public static final String SYNCHRO_STATE = "synchrostate";
		/**记录服务器给出的关键字的id*/
		public static final String SERVER_ID = "serverid";
		
		/**
		 * A projection of the nine base columns only; queries using it return none of the place
		 * columns such as latitude or poiname.
		 */
		public static final String[] project = new String[] { Suggestion._ID, Suggestion.CATEGORY_FLAG, Suggestion.KEYWORD,
		        Suggestion.USENUM, Suggestion.LOCATION, Suggestion.PARENT_FLAG, Suggestion.UPDATE_TIME,
		        Suggestion.SYNCHRO_STATE, Suggestion.SERVER_ID };
	}
}

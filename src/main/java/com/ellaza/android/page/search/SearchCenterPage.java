/*
 * Address panel page whose data stores a default search string, an area rect and the selected city
 * in the bundle. The string and city setters raise partial changes with their own part codes.
 * After the base POI handling, onPageResult takes an OK result for request code 1 (city
 * selection), reads the city from the returned data, updates the viewer and records the city in
 * its own data.
 */
package com.ellaza.android.page.search;

import android.app.Activity;
import android.graphics.RectF;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.viewer.search.SearchCenterViewer;

/**
 * 地址面板
 * 
 */
@PageSetting(value = SearchCenterViewer.class, tags = 20)
public class SearchCenterPage extends AbsSearchPage {
	/**
	 * 选择城市时用到的RequestCode
	 */
	public static final int REQUEST_CITY_FROM_SEARCH_CENTER = 1;
	
	public static class SearchCenterPageData extends SearchPageData {

		public static final String KEY_DEFAULT_SEARCH_STR = "key_for_default_search_str";
		public static final String KEY_AREA = "key_for_area";
		
		/**
		 * 默认搜索词被改变
		 */
		public static final int PART_SEARCH_STR = 123;

		public RectF getArea() {
			return getBundle().getParcelable(KEY_AREA);
		}

		public String getDefaultSearchStr() {
			return getBundle().getString(KEY_DEFAULT_SEARCH_STR);
		}
		
		/**
		 * 取得选择的城市对象
		 */
		public PoiCity getSelectedCity() {
			// The literal key here must match the one in setSelectedCity for the city to
			// round-trip.
			return (PoiCity) getBundle().getSerializable("select_city_viewer_result_for_city");
		}

		/**
		 * Unlike the other two setters, this one raises no change notification.
		 */
		public void setArea(RectF area) {
			getBundle().putParcelable(KEY_AREA, area);
		}

		public void setDefaultSearchStr(String defaultSearchStr) {
			getBundle().putString(KEY_DEFAULT_SEARCH_STR, defaultSearchStr);
			// Part code 123 tells listeners that only the search string changed.
			partChange(PART_SEARCH_STR);
		}
		
		/**
		 * 设置城市，当city 为 null 的时候，表明不存在选择的城市
		 * @param city PoiCity
		 */
		public void setSelectedCity(PoiCity city) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 设置了城市："+(city == null ? "null" : city.getName()));
			}
			getBundle().putSerializable("select_city_viewer_result_for_city", city);
			// DATA_KEY_CHANGE_CITY is the outer constant 1; it has the same value as
			// REQUEST_CITY_FROM_SEARCH_CENTER but marks a data part, not a request.
			partChange(DATA_KEY_CHANGE_CITY);
		}
	}

	/**
	 * 选择城市部分修改了
	 */
	public static final int DATA_KEY_CHANGE_CITY = 1;
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData page) {
		super.onPageResult(requestCode, resultCode, page);
		// 接收其它页面返回的结果
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> requestCode = " + requestCode + ",resultCode = " + resultCode);
		}
		if (requestCode == REQUEST_CITY_FROM_SEARCH_CENTER && resultCode == Activity.RESULT_OK) {
			// 选择城市后返回
			SearchCenterPageData result = (SearchCenterPageData) page;
			PoiCity cityObject = result.getSelectedCity();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> cityObject = " + cityObject + "cityObject.class = "
						+ (cityObject == null ? "null" : cityObject.getClass().getSimpleName()));
			}
			// A null city, meaning none was chosen, leaves both the viewer and the stored data
			// unchanged.
			if (cityObject != null && cityObject instanceof PoiCity) {
				((SearchCenterViewer) getViewer()).updateCity(cityObject);
				getPageData().setSelectedCity(cityObject);
			}

		}
	}

	/**
	 * 本Page对应的多态类为 {@link SearchCenterPageData} 。
	 */
	@Override
	public SearchCenterPageData getPageData() {
		return (SearchCenterPageData) super.getPageData();
	}
}

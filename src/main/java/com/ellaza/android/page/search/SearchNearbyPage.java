/*
 * Nearby-search page whose data holds a search area, a center POI, a nearby keyword and two
 * display switches, all in the bundle. Only setNearby calls change(); the other setters store
 * their values without notifying listeners.
 */
package com.ellaza.android.page.search;

import android.graphics.RectF;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.SearchNearbyViewer;

@PageSetting(value = SearchNearbyViewer.class, tags = 20)
public class SearchNearbyPage extends AbsSearchPage {

	public static class SearchNearbyPageData extends SearchPageData {

		/**
		 * Same key string as SearchCenterPageData.KEY_AREA, so both data classes read and write
		 * the same bundle entry.
		 */
		public static final String KEY_AREA = "key_for_area";

		public static final String KEY_CENTER_POI = "key_for_center_poi";
		private static final String KEY_NEARBY = "key_for_nearby";
		private static final String KEY_USE_LOCATION = "key_for_use_location";
		private static final String KEY_SHOW_TOP_GRID = "key_for_show_top_grid";

		public RectF getArea() {
			return getBundle().getParcelable(KEY_AREA);
		}

		/** 获得中心点地址 */
		public Poi getCenterPoi() {
			// Returns null when no center POI was stored.
			return (Poi) getBundle().getSerializable(KEY_CENTER_POI);
		}

		public String getNearby() {
			return getBundle().getString(KEY_NEARBY);
		}

		/** 是否显示上方的网格 */
		public boolean isShowTopGrid() {
			// Defaults to true when never set, whereas isUseLocation defaults to false.
			return getBundle().getBoolean(KEY_SHOW_TOP_GRID, true);
		}

		/** 是否使用当前位置 */
		public boolean isUseLocation() {
			return getBundle().getBoolean(KEY_USE_LOCATION);
		}

		public void setArea(RectF area) {
			getBundle().putParcelable(KEY_AREA, area);
		}

		/** 设置中心点地址 */
		public void setCenterPoi(Poi poi) {
			getBundle().putSerializable(KEY_CENTER_POI, poi);
		}

		public void setNearby(String nearby) {
			getBundle().putString(KEY_NEARBY, nearby);
			// The only setter in this class that notifies listeners.
			change();
		}

		public void setShowTopGrid(boolean showTopGrid) {
			getBundle().putBoolean(KEY_SHOW_TOP_GRID, showTopGrid);
		}

		public void setUseLocation(boolean useLocation) {
			getBundle().putBoolean(KEY_USE_LOCATION, useLocation);
		}
	}

	/**
	 * 本Page对应的多态类为 {@link SearchNearbyPageData} 。
	 */
	@Override
	public SearchNearbyPageData getPageData() {
		return (SearchNearbyPageData) super.getPageData();
	}
}

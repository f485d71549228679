/*
 * City-selection page that is single-task and kept out of history. Its data carries one int, the
 * default query item, in the bundle. It extends MainContainerPage directly rather than
 * AbsSearchPage, so it has no POI result forwarding.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.search.SelectCityViewer;

/**
 * 选择“城市”用到的Page
 * 
 */
@PageSetting(value = SelectCityViewer.class, flag = BasePage.FLAG_SINGLE_TASK, toHistory = false)
public class SelectCityPage extends MainContainerPage {

	/**
	 * 本Page对应的多态类为 {@link SelectCityPageData} 。
	 */
	@Override
	public SelectCityPageData getPageData() {
		return (SelectCityPageData) super.getPageData();
	}

	public static class SelectCityPageData extends PageData {
		/** 进SelectCityViewer时指定的默认查询项 ：1000 */
		public static final int DEFAULT_SEARCH_INT = 1000; 

		/** 进SelectCityViewer时指定的默认查询项 ：1001 */
		public static final int DEFAULT_SEARCH_INT_2 = 1001; 

		public static final String KEY_DEFAULT_SEARCH_INT = "key_for_default_search_int";

		/**
		 * 进SelectCityViewer时指定的默认查询项，未设置时为1000
		 */
		public int getDefaultSearchInt() {
			// With nothing stored this returns DEFAULT_SEARCH_INT, 1000; after
			// setDefaultSearchInt(1001) it returns 1001.
			return getBundle().getInt(KEY_DEFAULT_SEARCH_INT, DEFAULT_SEARCH_INT);
		}

		/**
		 * 进SelectCityViewer时指定的默认查询项
		 */
		public void setDefaultSearchInt(int defaultSearchInt) {
			// Stores the value without raising a change notification.
			getBundle().putInt(KEY_DEFAULT_SEARCH_INT, defaultSearchInt);
		}
	}
}

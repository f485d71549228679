/*
 * Portrait, single-top search detail page limited to the phone scene. Its data keeps a selected
 * index and a type mode in the bundle. Neither setter raises a change, and both getters return 0
 * when nothing was stored.
 */
package com.ellaza.android.page.search;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.search.SearchDetailViewer;

@PageSetting(value = SearchDetailViewer.class, flag = BasePage.FLAG_SINGLE_TOP, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting( supportScenes = Scene.PHONE)
public class SearchDetailPage extends AbsSearchPage {
	public static class SearchDetailPageData extends SearchPageData {

		private static final String SELECTED_INDEX_KEY = "selectedIndex";
		
		private static final String TYPE_MODE_KEY = "typeMode";


		public int getSelectedIndex() {
			return getBundle().getInt(SELECTED_INDEX_KEY);
		}

		public int getTypeMode() {
			return getBundle().getInt(TYPE_MODE_KEY);
		}

		/**
		 * No change notification is raised, so listeners are not told about the new index.
		 */
		public void setSelectedIndex(int index) {
			getBundle().putInt(SELECTED_INDEX_KEY, index);
		}
		//设置搜索使用的类型
		public void setTypeMode(int mode) {
			// Like setSelectedIndex, this stores silently without calling change().
			getBundle().putInt(TYPE_MODE_KEY, mode);
		}
	}

	/**
	 * 本Page对应的多态类为 {@link SearchDetailPageData} 。
	 */
	@Override
	public SearchDetailPageData getPageData() {
		return (SearchDetailPageData) super.getPageData();
	}
}

/*
 * Main group navigation page, built on the search page base and tagged 17 only. Backing out runs
 * the base back handling, then leaves group navigation through GroupUserController. Every page
 * result marks the page data for a UI refresh, and a successful result for request 51 first
 * replaces the selected POI.
 */
package com.ellaza.android.page.groupnavi;

import android.app.Activity;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.groupnavi.GroupNaviViewer;

/**
 * <p>
 * Description:组队导航页面
 * <p>
 */
@PageSetting(value = GroupNaviViewer.class, tags = { 17 })
public class GroupNaviPage extends AbsSearchPage {

	public static final int GROUP_NAVI_PAGE_TAG = 50;

	@Override
	public void onBack() {
		super.onBack();
		//退出组队游
		GroupUserController.getInstance().leaveGroupNavi();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
			Log.d(LogTag.GROUP_NAVI, "she ---> GroupNaviPage --> onPageResult 0000000000000");
		}
		// Only request 51 with RESULT_OK copies the returned POI and calls change(). The result
		// data is cast to SearchPageData, so that request must return that type.
		if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
			SearchPageData pageData = (SearchPageData) data;
			getPageData().setPoiReturn(pageData.getPoiReturn());
			getPageData().change();
		}
		//所有页面返回 该页面都需要刷新UI
		getPageData().setNeedRefresh(true);

	}

	@Override
	public GroupNaviPageData getPageData() {
		// Casts the base data, so this page must be given a GroupNaviPageData or this throws
		// ClassCastException.
		return (GroupNaviPageData) super.getPageData();
	}

	public static class GroupNaviPageData extends SearchPageData {
		private boolean needRefresh = false;	// 是否需要刷新UI
		/**
		 * @return the needRefresh
		 */
		public boolean getNeedRefresh() {
			return needRefresh;
		}

		/**
		 * @param _needRefresh the needRefresh to set
		 */
		public void setNeedRefresh(boolean _needRefresh) {
			this.needRefresh = _needRefresh;
		}
	}

}

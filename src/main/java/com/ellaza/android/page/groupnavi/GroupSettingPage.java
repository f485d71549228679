/*
 * Group settings page on the search page base, tagged 17 and 18. When request 2 returns RESULT_OK,
 * it stores the chosen POI and its purpose in the page data and marks the data for refresh. It
 * then sends the current group, with the new destination name and coordinates, to
 * GroupUserController.modifyGroup.
 */
package com.ellaza.android.page.groupnavi;

import android.app.Activity;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.groupnavi.GroupSettingViewer;

/**
 * 设置界面
 */
@PageSetting(value = GroupSettingViewer.class, tags = { 17, 18 })
public class GroupSettingPage extends AbsSearchPage {

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		// This branch skips super.onPageResult; any other request or result code goes to the base
		// class instead.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			SearchPageData pageData = (SearchPageData) data;
			Poi dest = pageData.getPoiReturn();
			SpecifyPoiPurpose specifyPoiPurpose = pageData.getSpecifyPoiPurpose();
			getPageData().setPoiReturn(dest);
			getPageData().setSpecifyPoiPurpose(specifyPoiPurpose);
			
			// Throws NullPointerException if getCurrentGroup returns null or the result carries no
			// POI.
			GroupBean group = GroupUserController.getInstance().getCurrentGroup().copyGroup();
            group.setDestName(dest.getName());
            group.setLon(dest.getLon());
            group.setLat(dest.getLat());
            getPageData().setNeedRefresh(true);
            GroupUserController.getInstance().modifyGroup(group, true, false);
            
		} else {
			super.onPageResult(requestCode, resultCode, data);
		}
	}

	@Override
	public GroupSettingPageData getPageData() {
		// Casts the base data, so the page must hold a GroupSettingPageData.
		return (GroupSettingPageData) super.getPageData();
	}

	public static class GroupSettingPageData extends SearchPageData {
		private boolean needRefresh;
		
		public boolean getNeedRefresh() {
			return needRefresh;
		}
		
		public void setNeedRefresh(boolean _needRefresh) {
			this.needRefresh = _needRefresh;
		}

	}
}

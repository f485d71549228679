/*
 * User settings page in the main container, shown by UserSettingViewer. Its page data carries a
 * search keyword in the bundle. getPageData casts, so the page must be given SettingSearchData or
 * the cast throws ClassCastException.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserSettingViewer;

/**
 * 用户设置页面
 */
@PageSetting(UserSettingViewer.class)
public class UserSettingPage extends MainContainerPage {
	
	public static class SettingSearchData extends PageData {
		
		/**
		 * An instance field, but its value is fixed, so every SettingSearchData reads and writes
		 * the same bundle key.
		 */
		private final String keywordKey = "setting_keyword";
		
		public void setKeyword(String keyword) {
			getBundle().putString(keywordKey, keyword);
		}
		
		public String getKeyword() {
			return getBundle().getString(keywordKey);
		}
	}
	
	@Override
	public SettingSearchData getPageData(){
		return (SettingSearchData) super.getPageData();
	}

}

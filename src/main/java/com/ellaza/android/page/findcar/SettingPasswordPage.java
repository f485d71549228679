/*
 * A portrait page shown with SettingPasswordViewer and tagged 21, whose page data records whether
 * a password has been set.
 */
package com.ellaza.android.page.findcar;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.findcar.SettingPasswordViewer;

@PageSetting(
		value = SettingPasswordViewer.class,
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
		tags = { 21 }
)
public class SettingPasswordPage extends MainContainerPage {
	@Override
	public void onBack() {
		super.onBack();
	}
	
	// Casts the stored page data, so the page must be opened with SettingPasswordPageData or this
	// throws ClassCastException.
	@Override
	public SettingPasswordPageData getPageData() {
		return (SettingPasswordPageData) super.getPageData();
	}
	
	/**
	 * 设置Password页面的数据
	 */
	public static class SettingPasswordPageData extends SearchPageData {
		/**
		 * Starts false and changes only through setPasswordSet.
		 */
		private boolean passwordSet = false;

		public boolean isPasswordSet() {
			return passwordSet;
		}

		public void setPasswordSet(boolean passwordSet) {
			this.passwordSet = passwordSet;
		}
		
	}
}

/*
 * Shows IllegalInfoViewer as a single-top, through and transparent page locked to portrait. It
 * supports only the phone scene, so AppBasePage skips it in any other scene. Its page data carries
 * one serializable overlay type from IllegalInfoManager.
 */
package com.ellaza.android.page;

import android.content.pm.ActivityInfo;

import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.IllegalInfoViewer;

@PageSetting(
		flag = BasePage.FLAG_SINGLE_TOP,
		through = true,
		transparent = true,
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
		value = IllegalInfoViewer.class)
@SceneSetting(supportScenes= Scene.PHONE)
public class IllegalInfoPage extends MainContainerPage {

	@Override
	public IllegalInfoPageData getPageData() {
		return (IllegalInfoPageData) super.getPageData();
	}

	public static class IllegalInfoPageData extends PageData {

		public static final String TITLE_ILLEGAL_INFO = "title_illegal_info";

		/**
		 * Returns null when no type was set. A value of another class stored under this key would
		 * fail the cast.
		 */
		public IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType getOverlayType(){
			return (IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType) getBundle().getSerializable(TITLE_ILLEGAL_INFO);
		}
		
		public void setOverlayType(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType type){
			getBundle().putSerializable(TITLE_ILLEGAL_INFO,type);
		}
	}
}

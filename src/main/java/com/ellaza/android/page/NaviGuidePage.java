/*
 * Navigation guide page on NaviGuideViewer, locked to portrait, kept out of history and supported
 * only in the phone scene, so AppBasePage skips it elsewhere.
 */
package com.ellaza.android.page;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.NaviGuideViewer;

@PageSetting(orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
		toHistory = false,
		value = NaviGuideViewer.class)
@SceneSetting(supportScenes= Scene.PHONE)
public class NaviGuidePage extends MainContainerPage {

}

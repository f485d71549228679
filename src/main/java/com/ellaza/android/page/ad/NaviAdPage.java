/*
 * Declares a page shown with NaviAdViewer, locked to portrait, kept out of history and supported
 * only in the phone scene; its settings are served by NaviAdPageAspect.
 */
package com.ellaza.android.page.ad;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.ad.NaviAdViewer;

@PageSetting(value = NaviAdViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, toHistory = false)
@SceneSetting(supportScenes = Scene.PHONE)
public class NaviAdPage extends MainContainerPage{

}

package com.ellaza.android.page.ar;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.navicenter.ArNaviCenterViewer;

/**
 * AR导航中心页
 *
 */
@PageSetting(value = ArNaviCenterViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
public class ArNaviCenterPage extends MainContainerPage {


}

package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportUserHelperMViewer;

/**
 * 描述：移动端操作指南
 */
@PageSetting(orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, value = TransportUserHelperMViewer.class)
public class TransportMobileUserHelperPage extends MainContainerPage {

}

package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.WifiTransportViewer;

/**
 * 详细说明 WIFI传输页面
 */
@PageSetting(value = WifiTransportViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
public class WiFiTransportPage extends MainContainerPage {

}

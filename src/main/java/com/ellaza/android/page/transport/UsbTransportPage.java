package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.UsbTransportMViewer;

/**
 * 详细说明 处于usb传输状态的页面
 */
@PageSetting(orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, value = UsbTransportMViewer.class)
public class UsbTransportPage extends MainContainerPage {

}

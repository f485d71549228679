package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportCarMViewer;

/**
 * <pre>
 * 文件名: TransportCarPage.java
 * 包名: com.ellaza.android.page.transport
 * 描述: 车生活外部传输 功能 页面
 * </pre>
 */
@PageSetting(orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, value = TransportCarMViewer.class)
public class TransportCarPage extends MainContainerPage {
}

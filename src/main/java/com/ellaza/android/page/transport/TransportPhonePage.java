package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.MTransportPhoneViewer;

/**
 * <pre>
 * 文件名: TransportPhonePage.java
 * 包名: com.ellaza.android.page.transport
 * 描述: 车生活外部传输 移动手机 页面
 * </pre>
 */
@PageSetting(orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, value = MTransportPhoneViewer.class)
public class TransportPhonePage extends MainContainerPage {
}

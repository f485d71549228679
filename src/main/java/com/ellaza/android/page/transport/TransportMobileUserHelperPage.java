package com.ellaza.android.page.transport;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportUserHelperMViewer;

/**
 * 描述：移动端操作指南
 */
@PageSetting(orientation = 7, value = TransportUserHelperMViewer.class)
public class TransportMobileUserHelperPage extends MainContainerPage {

}

/*
 * Declares a page shown in sensor landscape with TransportUserHelperMViewer;
 * TransportCarUserHelperPageAspect hands back a PageSetting with these same values at run time.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportUserHelperMViewer;

@PageSetting(orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, value = TransportUserHelperMViewer.class)
public class TransportCarUserHelperPage extends MainContainerPage {

}

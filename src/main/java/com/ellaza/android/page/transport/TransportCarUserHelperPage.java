package com.ellaza.android.page.transport;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportUserHelperMViewer;

/**
 * Car-side user guide; shares its viewer with the mobile guide page, orientation 6.
 */
@PageSetting(orientation = 6, value = TransportUserHelperMViewer.class)
public class TransportCarUserHelperPage extends MainContainerPage {

}

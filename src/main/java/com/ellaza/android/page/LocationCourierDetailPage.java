/*
 * Main-container page showing LocationCourierDetailViewer, with no behaviour of its own.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.LocationCourierDetailViewer;

@PageSetting(value = LocationCourierDetailViewer.class)
public class LocationCourierDetailPage extends MainContainerPage {

}

/*
 * Single-top main-container page showing StarMapViewer, adding no behaviour beyond its annotation.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.viewer.starmap.StarMapViewer;

@PageSetting(
		flag = BasePage.FLAG_SINGLE_TOP,
		value = StarMapViewer.class)
public class StarMapPage extends MainContainerPage{

}

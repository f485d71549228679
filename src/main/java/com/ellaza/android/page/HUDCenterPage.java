/*
 * HUD centre page in the main container using HUDCenterViewer. Constructing it logs a marker under
 * the QUERY tag when verbose logging is enabled.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.HUDCenterViewer;

@PageSetting(value = HUDCenterViewer.class)
public class HUDCenterPage extends MainContainerPage {

	public HUDCenterPage() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>");
		}
	}
}

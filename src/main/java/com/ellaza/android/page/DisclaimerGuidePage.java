/*
 * Main-container page showing DisclaimerGuideViewer, kept out of page history.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.DisclaimerGuideViewer;

@PageSetting(
		toHistory = false,
		value = DisclaimerGuideViewer.class)
public class DisclaimerGuidePage extends MainContainerPage {

}

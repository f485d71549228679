/*
 * A portrait, transparent find-car page shown with FindCarViewer, marked through and tagged 21,
 * which clears the find-car state when left.
 */
package com.ellaza.android.page.findcar;

import android.content.pm.ActivityInfo;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.overlay.FindMyCarMarker;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.viewer.findcar.FindCarViewer;

@PageSetting(
		value = FindCarViewer.class,
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
		through = true,
		transparent = true,
		tags = { 21 }
)
public class FindCarPage extends AbsSearchPage {
	
	// Hides the find-my-car marker and turns off the navigation controller's find-my-car mode
	// before the default back handling runs.
	@Override
	public void onBack() {
		FindMyCarMarker.getInstance().hideFindMyCar();
		NaviController.SingletonHolder.INSTANCE.setFindMyCarMode(false);
		super.onBack();
	}
	
}

package com.ellaza.android.controller;

import com.ellaza.android.manager.ExpandViewManager;

/**
 * Tells which view the navigation screen shows: the map, or the enlarged crossroad view that
 * covers it.
 */
public class ViewStateController {

	private static final class InstanceHolder {
		private static final ViewStateController INSTANCE = new ViewStateController();
	}

	public static ViewStateController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private ViewStateController() {
	}

	/**
	 * True while the map is shown, false while the enlarged crossroad view covers it.
	 */
	public boolean isMapState() {
		return !ExpandViewManager.getInstance().isVisible();
	}
}

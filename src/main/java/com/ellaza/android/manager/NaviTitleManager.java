package com.ellaza.android.manager;

/**
 * Holds the navigation title (engine and data version) that the daily update task sets on each
 * start.
 */
public class NaviTitleManager {

	private static final class InstanceHolder {
		private static final NaviTitleManager INSTANCE = new NaviTitleManager();
	}

	public static NaviTitleManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private String naviTitle;

	private NaviTitleManager() {
	}

	public void setNaviTitle(String naviTitle) {
		this.naviTitle = naviTitle;
	}
}

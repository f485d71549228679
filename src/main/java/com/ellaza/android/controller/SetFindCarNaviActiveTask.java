/*
 * Runnable that sets FIND_CAR_NAVI to the active value fixed at construction, so one task class
 * can switch it on or off.
 */
package com.ellaza.android.controller;

class SetFindCarNaviActiveTask implements Runnable {
	final NaviStatusController naviController;
	final boolean active;

	SetFindCarNaviActiveTask(NaviStatusController naviController, boolean active) {
		this.naviController = naviController;
		this.active = active;
	}

	@Override
	public void run() {
		NaviStatus.FIND_CAR_NAVI.setActive(active);
	}
}

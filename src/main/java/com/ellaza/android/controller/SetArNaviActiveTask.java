/*
 * Runnable that copies the active flag captured at construction into the AR_NAVI status when it
 * runs.
 */
package com.ellaza.android.controller;

class SetArNaviActiveTask implements Runnable {
final NaviStatusController naviController;
final boolean active;
SetArNaviActiveTask(NaviStatusController naviController,boolean active) {
this.naviController = naviController;
this.active = active;
}
@Override
public void run() {
NaviStatus.AR_NAVI.setActive(active);
}
}

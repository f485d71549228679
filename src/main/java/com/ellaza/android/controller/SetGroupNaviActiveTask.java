/*
 * Runnable that sets GROUP_NAVI to the constructor's active flag; passing false turns the group
 * navigation status off.
 */
package com.ellaza.android.controller;

class SetGroupNaviActiveTask implements Runnable {
final NaviStatusController naviController;
final boolean active;
SetGroupNaviActiveTask(NaviStatusController naviController,boolean active) {
this.naviController = naviController;
this.active = active;
}

@Override
public void run() {
NaviStatus.GROUP_NAVI.setActive(active);
}
}

/*
 * Runnable that switches the NAVI_RELATED status off when run and touches no other status.
 */
package com.ellaza.android.controller;

class ClearNaviRelatedTask implements Runnable {
final NaviStatusController naviController;
ClearNaviRelatedTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
NaviStatus.NAVI_RELATED.setActive(false);
}
}

/*
 * Runnable that turns TRACK_NAVI off and then calls the controller's adjustAnnotationOperation
 * with true, in that order.
 */
package com.ellaza.android.controller;

class StopTrackNaviTask implements Runnable {
final NaviStatusController naviController;
StopTrackNaviTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
NaviStatus.TRACK_NAVI.setActive(false);
naviController.adjustAnnotationOperation(true);
}
}

/*
 * Runnable that switches TRACK_NAVI on; StopTrackNaviTask is the counterpart that turns it off.
 */
package com.ellaza.android.controller;

class SetTrackNaviActiveTask implements Runnable {
final NaviStatusController naviController;
SetTrackNaviActiveTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
NaviStatus.TRACK_NAVI.setActive(true);
}
}

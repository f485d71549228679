/*
 * Runnable that turns on one tracking status: the electron-eye check wins, TRACK_NAVI is set only
 * otherwise, and nothing changes when both checks fail.
 */
package com.ellaza.android.controller;

class ResumeTrackNaviTask implements Runnable {
final NaviStatusController naviController;
ResumeTrackNaviTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
// 有电子眼页面时跟踪电子眼，否则在正前方导航时跟踪导航
if (naviController.isElectronEyeCenterPage()) {
NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
} else if (naviController.isFrontNavi2()) {
NaviStatus.TRACK_NAVI.setActive(true);
}
}
}

/*
 * Runnable that clears TRACK_ELECTRON_EYE and then sets UNTRACK_ELECTRON_EYE, so the two
 * electron-eye statuses flip together in one run.
 */
package com.ellaza.android.controller;

class SwitchElectronEyeTask implements Runnable {
final NaviStatusController naviController;
SwitchElectronEyeTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
// 取消跟踪电子眼
NaviStatus.TRACK_ELECTRON_EYE.setActive(false);
NaviStatus.UNTRACK_ELECTRON_EYE.setActive(true);
}
}

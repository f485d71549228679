/*
 * Runnable that sets the navigation statuses together when navigation starts.
 */
package com.ellaza.android.controller;

class SetNaviStatesTask implements Runnable {
final NaviStatusController naviController;
final boolean simulating;
final boolean arNavi;
SetNaviStatesTask(NaviStatusController naviController,boolean simulating,boolean arNavi) {
this.naviController = naviController;
this.simulating = simulating;
this.arNavi = arNavi;
}
@Override
public void run() {
// The simulating flag turns on exactly one of REAL_NAVI and SIMULATING, while NAVIGATING is set on
// in every case.
NaviStatus.REAL_NAVI.setActive(!simulating);
NaviStatus.SIMULATING.setActive(simulating);
NaviStatus.NAVIGATING.setActive(true);
// 设置AR导航的开关
NaviStatus.AR_NAVI.setActive(arNavi);
// GPS_LOG_NAVI is on only for real navigation while simulationManager reports GPS debug data
// loaded; simulating true forces it off.
NaviStatus.GPS_LOG_NAVI.setActive(!simulating&&naviController.simulationManager.isGpsDebugLoaded());
}
}

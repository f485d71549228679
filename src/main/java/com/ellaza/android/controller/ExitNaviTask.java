/*
 * Runnable that switches off the REAL_NAVI, SIMULATING, NAVIGATING and GPS_LOG_NAVI statuses in
 * one run, then writes a fixed message.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ExitNaviTask implements Runnable {
final NaviStatusController naviController;
ExitNaviTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
NaviStatus.REAL_NAVI.setActive(false);
NaviStatus.SIMULATING.setActive(false);
NaviStatus.NAVIGATING.setActive(false);
NaviStatus.GPS_LOG_NAVI.setActive(false);
// The fixed message goes out through Log.is only when ENGINE_NAVI logging accepts the DEBUG level.
if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
Log.is(LogTag.ENGINE_NAVI,
"findBUG exitOrFinish   NaviStatus.commit  NAVIGATING.setActive(false);------");
}
}
}

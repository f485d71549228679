/*
 * Runnable, held by a NaviController, that switches off REAL_NAVI, SIMULATING, NAVIGATING,
 * GPS_LOG_NAVI and AR_NAVI, then logs a fixed message when ENGINE_NAVI debug logging is enabled;
 * unlike ExitNaviTask it also clears AR_NAVI.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ExitNaviWithLogTask implements Runnable {
final NaviController naviController;
ExitNaviWithLogTask(NaviController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
NaviStatus.REAL_NAVI.setActive(false);
NaviStatus.SIMULATING.setActive(false);
NaviStatus.NAVIGATING.setActive(false);
NaviStatus.GPS_LOG_NAVI.setActive(false);
NaviStatus.AR_NAVI.setActive(false);
if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
Log.is(
LogTag.ENGINE_NAVI,
"findBUG exitOrFinish   NaviStatus.commit  NAVIGATING.setActive(false);------");
}
}
}

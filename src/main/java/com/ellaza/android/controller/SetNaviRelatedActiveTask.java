/*
 * Runnable, held by a NaviStatusController, that turns NAVI_RELATED on and logs the change through
 * Log.i only when ROUTE debug logging is allowed.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class SetNaviRelatedActiveTask implements Runnable {
final NaviStatusController naviController;
SetNaviRelatedActiveTask(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public void run() {
NaviStatus.NAVI_RELATED.setActive(true);
if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
Log.i(LogTag.ROUTE, "导航相关状态 NAVI_RELATED.setActive(true)");
}
}
}

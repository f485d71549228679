/*
 * Runnable, held by a NaviController, that switches NAVI_RELATED on and, when ROUTE logging
 * accepts DEBUG, records the change through Log.i.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class SetNaviRelatedActiveLogTask implements Runnable {
    final NaviController naviController;

    SetNaviRelatedActiveLogTask(NaviController naviController) {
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

/*
 * Operation attached when a staged route is opened. It exits navigation if navigation is active,
 * then clears the controller's staged start and end POIs. A later no-argument toRouteBrowseViewer
 * call therefore finds nothing staged and returns early. It returns false in both branches.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ResetPoisOperation implements AConfig.Operation {
    final TMCRssController controller;

     ResetPoisOperation(TMCRssController controller) {
         super();

         this.controller = controller;
     }
    @Override
    public boolean handleOperation() {
        if (NaviStatus.NAVIGATING.isActive()) {
            NaviController.InstanceHolder.instance.exitOrFinishSafe(false);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "正在导航中,先退出导航状态");
            }
            controller.startPoi = null;
            controller.endPoi = null;
            return false;
        } else {
            controller.startPoi = null;
            controller.endPoi = null;
            return false;
        }
    }

}

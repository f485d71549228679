/*
 * Operation attached to routes opened from a traffic-alert intent. Running it exits navigation
 * when navigation is active and logs that step at debug level. It returns false in either case,
 * behaving exactly like ExitNaviOperation.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class ExitNaviRouteOperation implements AConfig.Operation {
    final TMCRssController controller;

     ExitNaviRouteOperation(TMCRssController controller) {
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
            return false;
        } else {
            return false;
        }
    }
}

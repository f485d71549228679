/*
 * Startup step that copies the navigation controller's title into the title manager. When more
 * than a day has passed since the stored flow time, it also refreshes the server list and stamps
 * the current time, then finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.DataFlowSettings;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.NaviTitleManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ServerPingTester;

/**
 * <p>
 *     <b>描述:</b><br>
 *     超过一天时更新服务器并记录时间
 * </p>
 *
 * ClassName DailyUpdateTask
 */
public class DailyUpdateTask extends TaskNode {
    /**
     * 24*60*60*1000 = 86,400,000 ms, which fits in an int because it is below 2^31 (about 2.1e9).
     */
    private final static int ONE_DAY_MILLIS = 24*60*60*1000;
    @Override
    public void doWork() {
        if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
              Log.d(LogTag.DATA, " -->> tryThread");
        }
        
        NaviTitleManager.getInstance().setNaviTitle(NaviController.InstanceHolder.INSTANCE.getNaviTitle());
        
        // The comparison is strict: a stored time exactly 86,400,000 ms old gives a difference
        // equal to ONE_DAY_MILLIS, so the refresh waits for a later run.
        if((System.currentTimeMillis() - DataFlowSettings.getFlowTime()) > ONE_DAY_MILLIS){
            ServerPingTester.updateServers(GlobalUtil.getContext());
            //更新数据流量统计时间
            DataFlowSettings.setFlowTime(System.currentTimeMillis());
        }
        finish() ;
    }
}

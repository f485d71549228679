/*
 * Startup step that refreshes the Wi-Fi status, then tries to restore a saved navigation route. If
 * a route is restored and the current back-stack viewer is the index viewer, it shows the guide
 * dialog, removes the pending SmartDestinationTask and returns without finishing. In every other
 * case it finishes at once.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.IndexViewer;

/**
 * <b>描述:</b>继续导航
 */
public class ContinueNaviTask extends TaskNode {

	private long startTime = 0 ;
	@Override
	public void doWork() {
		if(Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)){
			Log.d(LogTag.LAUNCH, " -->> 执行了ContinueNaviTask，路名："+NaviRecordPreferences.getLastNaviRoadName());
		}
		NetStatusManager.getInstance().updateWifiStatus();
		if(NaviController.InstanceHolder.INSTANCE.loadSavedRoute()){
			if(Log.isLoggable(LogTag.NAVI, Log.VERBOSE)){
				Log.d(LogTag.NAVI, " -->> 需要继续导航");
			}
			BaseViewer baseViewer = BackStackManager.getInstance().getCurrent().getViewer() ;
			if(baseViewer instanceof IndexViewer){
				((IndexViewer)baseViewer).showGuideDialog();
				TaskManager.getInstance().removeTask(SmartDestinationTask.class);
				// Returning here leaves the node unfinished, so the task chain waits until finish
				// is called on this node elsewhere.
				return;
			}
		}
		finish();
	}

}

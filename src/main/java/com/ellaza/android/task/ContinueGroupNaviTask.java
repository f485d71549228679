/*
 * Resumes the last group navigation at launch when conditions allow, and otherwise finishes at
 * once. It first refreshes the wifi status. It then resumes the group only if the route plan is
 * restored, the user is logged in and the current page is IndexViewer. On that path it also adds a
 * break skip tag and inserts SmartDestinationTask.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.group.GroupManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.IndexViewer;

/**
 * 继续导航
 * 
 *
 */
public class ContinueGroupNaviTask extends TaskNode {

	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> 执行了ContinueNaviTask，路名："+ NaviRecordPreferences.getLastNaviRoadName());
		}
		NetStatusManager.getInstance().updateWifiStatus();
		GroupUserController controller = GroupUserController.getInstance();
		// The && chain short-circuits, so login and the current page are checked only after
		// restoreRoutePlan returns true.
		if (controller.restoreRoutePlan()
				&& LoginInfoManager.getInstance().isLogin()
				&& BackStackManager.getInstance().getCurrent().getViewer() instanceof IndexViewer) {
			// This task is passed to resumeGroup, and finish is not called on this branch.
			GroupManager.getInstance().resumeGroup(controller.getLastGroupCode(),
					controller.getLastGroupId(), this);
			TaskManager.getInstance().addSkipTag(TaskManager.SkipTag.TAG_BREAK);
			TaskManager.getInstance().insertTask(SmartDestinationTask.class);
		} else {
			finish();
		}
	}

}

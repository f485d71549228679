/*
 * Launch step that logs the user out when the needLogout preference is set, then clears the flag
 * so the logout happens only once; it finishes in either case.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 需要时执行退出登录的任务
 */
public class UserSyncTask extends TaskNode {

	@Override
	public void doWork() {
		boolean need = AppPreferences.needLogout.get();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , need = " + need);
		}
		if (need) {
			NaviDataController.InstanceHolder.INSTANCE.logout();
			// The flag is cleared only after logout returns.
			AppPreferences.needLogout.set(false);
		}
		finish(); // 直接返回
	}

}

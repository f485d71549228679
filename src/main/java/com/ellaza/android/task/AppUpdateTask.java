/*
 * Launch step that asks ApkUpdateManager to check for an update unless setNeedUpdate(false) was
 * called, then finishes at once without waiting for the check.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.appupdate.ApkUpdateManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** 
 * <p>
 * 类摘要: 应用更新任务.
 */
public class AppUpdateTask extends TaskNode {
	private boolean needUpdate = true;
	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> UpdateTask执行");
		}
		if (needUpdate) {
			ApkUpdateManager.getInstance(GlobalUtil.getMainActivity()).checkForUpdate(true);
		}
		finish(); // 直接返回
	}
	/**
	 * Has effect only when called before doWork runs.
	 */
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

}

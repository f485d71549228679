/*
 * Shows the tip dialog when the current page is IndexViewer, and otherwise finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.IndexViewer;

/**
 * 获取当前页面，在IndexViewer中弹出提示对话框
 * 
 *
 */
public class NetGpsDialogTask extends TaskNode {

	@Override
	public void doWork() {
		BaseViewer BaseViewer = BackStackManager.getInstance().getCurrent().getViewer();
		
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> 执行NetGpsDialogTask，bv = "+ BaseViewer.getClass().getSimpleName());
		}
		// On the IndexViewer branch the task does not call finish itself.
		if (BaseViewer instanceof IndexViewer) {
			((IndexViewer) BaseViewer).showTipDialog();
		} else {
			finish();
		}
	}

}

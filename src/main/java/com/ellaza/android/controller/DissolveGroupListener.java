/*
 * Handles the result of a dissolve-group request. On SUCCESS it calls groupBreakUp for the current
 * group. If navigation is active, it first wraps that call in a forced-exit config so the break-up
 * runs as the exit operation once navigation is left. Every branch ends by dismissing the loading
 * dialog.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class DissolveGroupListener implements Listener.SimpleListener<GroupChangeType> {

	final GroupUserController controller;

	DissolveGroupListener(GroupUserController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(GroupChangeType data) {
		switch (data) {
		case SUCCESS:// 解散房间成功
			if (NaviStatus.NAVIGATING.isActive()) {
				// 导航中需先退出导航再处理
				ExitNaviConfig tc = ExitNaviConfig.getForceExitConfigInstance(true);
				tc.setOperation(new AConfig.Operation() {
					@Override
					public boolean handleOperation() {
						// The current group is read again when the operation runs, because it may
						// have become null by then; a null group skips the break-up.
						if (controller.getCurrentGroup() != null) {
							controller.groupBreakUp(controller.getCurrentGroup().getGroupId(), true);
						}
						return false;
					}
				});

				NaviController.InstanceHolder.instance.exitOrFinishSafeGroupNavi(tc);
			} else {
				if (controller.getCurrentGroup() != null) {
					controller.groupBreakUp(controller.getCurrentGroup().getGroupId(), true);
				}
			}

			break;
		case ERROR:
			DebugToast.showDebugToastRes(R.string.net_error_info);
			break;
		// Any value other than SUCCESS and ERROR, such as FAILED or AUTHENTICATE_FAILED, shows the
		// generic dissolve error.
		default:
			DebugToast.showDebugToastRes(R.string.dissolve_group_error_msg);
			break;
		}
		// This line is reached after every branch, including the deferred one, so the dialog is
		// closed before the break-up itself runs.
		LoadingDialogManager.dismiss();
	}

}

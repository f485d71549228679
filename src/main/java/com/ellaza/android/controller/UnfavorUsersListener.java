/*
 * Converts an unfavour-users result into a success or failure event on the event cycle. Failures
 * also show a retry toast, and the loading dialog is dismissed afterwards.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class UnfavorUsersListener implements Listener.SimpleListener<GroupChangeType> {

	final GroupUserController controller;

	UnfavorUsersListener(GroupUserController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(GroupChangeType data) {
		switch (data) {
		case SUCCESS:// 解除收藏成功
			EventManager.getInstance().sendToCycle(R.id.event_group_unfavor_users_success);
			break;
		// Every value other than SUCCESS, ERROR included, is treated as a failure.
		default:
			EventManager.getInstance().sendToCycle(R.id.event_group_unfavor_users_failed);
			DebugToast.showDebugToastNow("网络不畅，请重试");
			break;
		}
		LoadingDialogManager.dismiss();
	}

}

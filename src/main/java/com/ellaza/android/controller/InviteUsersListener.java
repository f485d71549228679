/*
 * Converts an invite-users result into a success or failure event on the event cycle, shows a
 * matching toast, and then dismisses the loading dialog.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class InviteUsersListener implements Listener.SimpleListener<GroupChangeType> {

	final GroupUserController controller;

	InviteUsersListener(GroupUserController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(GroupChangeType data) {
		switch (data) {
		case SUCCESS:// 邀请好友成功
			EventManager.getInstance().sendToCycle(R.id.event_group_invite_users_success);
			DebugToast.showDebugToastNow("邀请已发送");
			break;
		// Every value other than SUCCESS, ERROR included, is reported as a failure with the same
		// retry text.
		default:
			EventManager.getInstance().sendToCycle(R.id.event_group_invite_users_failed);
			DebugToast.showDebugToastNow("网络不畅，请重试");
			break;
		}
		LoadingDialogManager.dismiss();
	}

}

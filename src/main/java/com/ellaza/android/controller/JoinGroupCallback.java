/*
 * Finishes resuming group navigation after the local upload that ResumeGroupNaviListener starts
 * once rejoining succeeds. It reports each outcome to that parent's caller-supplied listener.
 * resumeAfterJoin restarts the chat websocket, posts the controller's user-update runnable,
 * restores the saved route index unless walking navigation is active, and restarts the route for
 * the current group.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.group.DialogManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.config.NaviRecordPreferences;

class JoinGroupCallback extends GroupUserController.GroupNaviTask {

	JoinGroupCallback(ResumeGroupNaviListener parent) {
		// GroupNaviTask is an inner class of GroupUserController, so this qualified super call
		// binds the task to the same controller instance that the parent holds.
		parent.controller.super();
		outer = parent;
	}

	private final ResumeGroupNaviListener outer;

	private void resumeAfterJoin() {
		ChatController.getInstance().attemptStartWebSocket();

		GlobalUtil.getHandler().post(outer.controller.updateUserRunnable);
		// During walking navigation the saved route index is left untouched.
		if (!NaviStatus.NAVI_WALK.isActive()) {
			NaviManager.getInstance().setRouteIndex(NaviRecordPreferences.getLastNaviRouteIndex());
		}
		outer.controller.resumeNaviStartRoute(outer.controller.getCurrentGroup());
	}

	@Override
	void onChange(GroupChangeType data) {
		switch (data) {
		case AUTHENTICATE_FAILED:
			outer.listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
			break;
		case NO_RESULT: // 没有该群
			DialogManager.getInstance().showDialog(GlobalUtil.getResources().getString(R.string.group_has_removed_group_msg));
			outer.listener.onEvent(GroupChangeType.NO_RESULT);
			break;
		case GROUP_HAS_DISSOLVED:// 群解散
			DialogManager.getInstance().showDialog(GlobalUtil.getResources().getString(R.string.group_has_dissolved_msg));
			outer.listener.onEvent(GroupChangeType.GROUP_HAS_DISSOLVED);
			break;
		// Other failures report FAILED and still resume navigation. Authentication failure, a
		// missing group and a dissolved group report their own value and stop without resuming.
		default:
			outer.listener.onEvent(GroupChangeType.FAILED);
			resumeAfterJoin();
			break;
		}
	}

	@Override
	public void onFinish() {
		// On success, navigation is resumed before SUCCESS is reported, so the listener sees state
		// that has already been restored.
		resumeAfterJoin();
		outer.listener.onEvent(GroupChangeType.SUCCESS);
	}

}

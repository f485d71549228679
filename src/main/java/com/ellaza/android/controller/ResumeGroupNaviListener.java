/*
 * First stage of resuming group navigation, reacting to the rejoin result. On SUCCESS it starts
 * the local upload with a JoinGroupCallback, which completes the resume and reports back. ERROR,
 * FAILED, AUTHENTICATE_FAILED and NO_RESULT are forwarded straight to the wrapped listener, some
 * after a toast or dialog.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.manager.group.DialogManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;

class ResumeGroupNaviListener implements Listener.SimpleListener<GroupChangeType> {

	final GroupUserController controller;

	ResumeGroupNaviListener(GroupUserController controller, Listener.SimpleListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	/**
	 * This is the caller-supplied, raw-typed listener, and JoinGroupCallback also reports to it
	 * through this instance.
	 */
	final Listener.SimpleListener listener;

	@Override
	public void onEvent(GroupChangeType data) {
		switch (data) {
		case SUCCESS:
			// SUCCESS is not forwarded here; JoinGroupCallback reports the final outcome once the
			// upload finishes.
			controller.prepareUploadLocal(new JoinGroupCallback(this));
			
			break;
		case ERROR:
			DebugToast.showDebugToastRes(R.string.group_net_error_msg);
			listener.onEvent(GroupChangeType.ERROR);
			break;
		case FAILED:
			DebugToast.showDebugToastRes(R.string.group_failed_join_msg);
			listener.onEvent(GroupChangeType.FAILED);
			break;
		case AUTHENTICATE_FAILED:
			listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
			break;
		case NO_RESULT: // 没有该群
			DialogManager.getInstance().showDialog(GlobalUtil.getResources().getString(R.string.tip_not_in_group));
			listener.onEvent(GroupChangeType.NO_RESULT);
			break;
		// Any other value, such as GROUP_HAS_DISSOLVED, is dropped without notifying the listener.
		default:
			break;
		}

	}

}

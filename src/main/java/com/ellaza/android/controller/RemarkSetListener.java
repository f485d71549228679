/*
 * Handles the result of setting a friend's remark. SUCCESS reloads the favourite-friends list and
 * confirms with a toast, and any other value shows a retry toast. The loading dialog is dismissed
 * either way.
 */
package com.ellaza.android.controller;

import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class RemarkSetListener implements Listener.SimpleListener<GroupChangeType> {

	final GroupUserController controller;

	RemarkSetListener(GroupUserController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(GroupChangeType data) {
		switch (data) {
		case SUCCESS:// 修改备注成功
			// The list is reloaded so the new remark appears, before the confirmation toast is
			// shown.
			controller.loadFavorFriendList(null);
			DebugToast.showDebugToastNow("备注设置成功");
			break;
		default:
			DebugToast.showDebugToastNow("网络不畅，请重试");
			break;
		}
		LoadingDialogManager.dismiss();
	}

}

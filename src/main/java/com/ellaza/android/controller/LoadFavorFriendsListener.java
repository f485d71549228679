/*
 * Reports the result of loading the favourite-friends list. SUCCESS broadcasts the load event,
 * ERROR shows the network-error resource string, and any other value shows a fixed retry message.
 * The loading dialog is dismissed on every path.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class LoadFavorFriendsListener implements Listener.SimpleListener<GroupChangeType> {

	final GroupUserController controller;

	LoadFavorFriendsListener(GroupUserController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(GroupChangeType data) {
		if (data == GroupChangeType.SUCCESS) {
			EventManager.getInstance().sendToCycle(R.id.event_group_navi_load_favor_friend_success);
		} else if (data == GroupChangeType.ERROR) {
			// ERROR reads its text from a string resource, while other failures use the inline
			// literal below.
			DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.net_error_info));
		} else {
			DebugToast.showDebugToastNow("网络不畅，请重试");
		}
		LoadingDialogManager.dismiss();
	}
}

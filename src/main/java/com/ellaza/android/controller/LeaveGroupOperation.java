/*
 * Exit operation for a user who is no longer in the group. Unless a route-browse or group-end page
 * is in the back stack, it leaves the group and clears navigation-related status. It then always
 * pops the back stack and shows the supplied message in a dialog.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.manager.group.DialogManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;

class LeaveGroupOperation implements AConfig.Operation {

	final GroupUserController controller;
	final String message;

	LeaveGroupOperation(GroupUserController controller, String noLongerInGroupErrorMsg) {
		this.controller = controller;
		this.message = noLongerInGroupErrorMsg;
	}

	@Override
	public boolean handleOperation() {
		// Both pages must be absent for the group to be left. If either one is present, only the
		// back-stack and dialog steps below run.
		if (!BackStackManager.getInstance().hasPageClass(RouteBrowsePage.class) && !BackStackManager.getInstance().hasPageClass(GroupEndPage.class)) {
			// 如果不在路线浏览页及群组结束页
			controller.leaveGroup();
			NaviController.InstanceHolder.instance.quitNaviRelatedStatus();
		}
		BackStackManager.getInstance().beginTransaction().backAndSkipTag(18, 2).commit();
		DialogManager.getInstance().showDialog(message);
		return false;
	}
}

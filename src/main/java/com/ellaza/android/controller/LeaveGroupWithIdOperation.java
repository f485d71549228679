/*
 * Works like the plain leave operation, but it first removes the current group by id and deletes
 * that group's local data. After that it runs the same back-stack check, navigation reset, stack
 * pop and dialog.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.manager.group.DialogManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;

class LeaveGroupWithIdOperation implements AConfig.Operation {

	final GroupUserController controller;

	LeaveGroupWithIdOperation(GroupUserController controller, String noLongerInGroupErrorMsg) {
		this.controller = controller;
		this.message = noLongerInGroupErrorMsg;
	}

	final String message;

	@Override
	public boolean handleOperation() {
		// getCurrentGroup must be non-null when the operation runs. The id is read once so that
		// removal and data deletion both act on the same group.
		final String groupId = controller.getCurrentGroup().getGroupId();
		controller.removeGroup(groupId);
		//删除这个群相关的本地数据
		controller.deleteGroupData(groupId);
		// This check runs after the group has already been removed and its data deleted, so those
		// steps happen even when a route-browse or group-end page is open.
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

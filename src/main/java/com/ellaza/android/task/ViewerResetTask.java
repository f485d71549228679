/*
 * Clears the group-invite notifying flag if it is set, then passes this task to the group manager.
 * doWork never calls finish, so the chain waits until finish is called on this node elsewhere.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.group.GroupInviteManager;
import com.ellaza.android.manager.group.GroupManager;

/**
 * ClassName ViewerResetTask
 */
public class ViewerResetTask extends TaskNode {

	@Override
	public void doWork() {
		// 正在提示时重置状态
		if(GroupInviteManager.getInstance().getNotifying()) {
			GroupInviteManager.getInstance().setNotifying(false);	
		}
		GroupManager.getInstance().handleTask(this) ;
	}

}

/*
 * Applies the result of removing users from the group. On success it deletes every local member
 * whose id is in userIds from the controller's member list, then posts a success event. A network
 * error only shows a toast. Other failures post a failure event and show a toast.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;

import java.util.ArrayList;
import java.util.Iterator;

class RemoveUsersListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    final GroupUserController controller;
    /**
     * Ids sent in the remove request, used here to prune the local member list once the server
     * accepts the removal.
     */
    final String[] userIds;

    RemoveUsersListener(GroupUserController controller, String[] userIds) {
        this.controller = controller;
        this.userIds = userIds;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        switch (viewType) {
            case SUCCESS:
                // 更新数据
                ArrayList<GroupNaviUser> groupNaviUserList = controller.getGroupNaviUsers();
                // A null member list skips the local update but still posts the success event.
                if (groupNaviUserList != null) {
                    for (int i = 0; i < userIds.length; i++) {
                        // Removing through the iterator lets the ArrayList shrink mid-loop without
                        // a ConcurrentModificationException. Each id removes every member carrying
                        // it, not just the first.
                        for (Iterator<GroupNaviUser> iterator = groupNaviUserList.iterator();
                             iterator.hasNext(); ) {
                            GroupNaviUser gnu = iterator.next();
                            if (gnu.getUserid().equals(userIds[i])) {
                                iterator.remove();
                            }
                        }
                    }
                }
                EventManager.getInstance().sendToCycle(R.id.event_group_remove_users_success);
                break;
            // ERROR posts no failure event, so pages waiting on event_group_remove_users_failed
            // are not told about network errors.
            case ERROR:
                DebugToast.showDebugToastRes(R.string.net_error_info);
                break;
            default:
                EventManager.getInstance().sendToCycle(R.id.event_group_remove_users_failed);
                DebugToast.showDebugToastRes(R.string.remove_user_error_msg);
                break;
        }
    }
}

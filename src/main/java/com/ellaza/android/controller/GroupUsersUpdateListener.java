/*
 * Applies member updates for the current group and ignores them once no group is current. A
 * user-info update notifies the controller's user listener, posts the users-data event and then
 * rechecks arrival at the destination. NO_RESULT means the user is no longer in the group and goes
 * through removedOrGroupDissolve with the not-in-group message. Other types do nothing.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class GroupUsersUpdateListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    final GroupUserController controller;

    GroupUsersUpdateListener(GroupUserController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        if (controller.getCurrentGroup() == null) {
            // 已不在群组中
            return;
        }
        switch (viewType) {
            case USER_INFO_UPDATE:
                controller.sendUserDataListener();
                EventManager.getInstance().sendToCycle(R.id.event_group_users_data_success);
                // Arrival is checked after listeners have the new user data.
                controller.handleIsArriveDes();
                break;
            case NO_RESULT:
                GroupUserController.getInstance().removedOrGroupDissolve(GlobalUtil.getResources().getString(R.string.tip_not_in_group));
                break;
        }
    }
}

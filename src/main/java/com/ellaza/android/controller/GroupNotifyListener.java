/*
 * Handles server notices for the current group and ignores them once no group is current. An
 * authentication failure cancels the pending location upload and force-stops group navi with the
 * logged-in-elsewhere message. An arrival acknowledgement clears the arrival flag and starts the
 * repeating rank fetch.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class GroupNotifyListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    final GroupUserController controller;

    GroupNotifyListener(GroupUserController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        if (controller.getCurrentGroup() == null) {
            // 已不在群组中
            return;
        }
        switch (viewType) {
            case AUTHENTICATE_FAILED:
                // The queued upload callback is removed before the forced stop, so no upload runs
                // for the group being left.
                GlobalUtil.getHandler().removeCallbacks(controller.uploadLocationRunnable);
                controller.forceStopGroupNavi(GlobalUtil.getResources().getString(R.string.has_login_on_other_device));
                break;
            case SUCCESS_NOTIFY_SERVER_ARRIVED_DES:
                if (controller.arriveDes) {
                    controller.arriveDes = false;
                }
                // The rank fetch starts on every arrival acknowledgement, whether or not the
                // arrival flag was set.
                controller.startCycleGetRank();
            default:
                break;
        }
    }
}

/*
 * Reacts to the result of leaving a group. On success it breaks up the current group. If
 * navigation is active, it instead gives a forced-exit config to the navigation controller, and
 * the break-up runs inside that config's operation. Error results show a toast instead. Every
 * branch ends by dismissing the loading dialog, so the dialog is expected to be showing when the
 * event arrives.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class ExitGroupListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    /**
     * Controller whose current group is read and broken up. The success branch uses it directly,
     * and so does the deferred operation.
     */
    final GroupUserController groupController;

    ExitGroupListener(GroupUserController groupController) {
        this.groupController = groupController;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        switch (viewType) {
            case SUCCESS:
                // While navigating, the break-up waits until the navigation exit runs the
                // operation instead of happening right away.
                if (NaviStatus.NAVIGATING.isActive()) {
                    ExitNaviConfig config = ExitNaviConfig.getForceExitConfigInstance(true);
                    config.setOperation(new AConfig.Operation() {
                        @Override
                        public boolean handleOperation() {
                            // The current group is read again when the operation runs, since it
                            // may have been cleared after the event fired.
                            if (groupController.getCurrentGroup() != null) {
                                groupController.groupBreakUp(groupController.getCurrentGroup().getGroupId(), true);
                            }
                            return false;
                        }
                    });
                    NaviController.InstanceHolder.naviController.exitOrFinishSafeGroupNavi(config);
                } else {
                    if (groupController.getCurrentGroup() != null) {
                        groupController.groupBreakUp(groupController.getCurrentGroup().getGroupId(), true);
                    }
                }
                break;
            // ERROR shows the network message. Every other non-success type falls through to the
            // generic exit-failure message.
            case ERROR:
                DebugToast.showDebugToastRes(R.string.net_error_info);
                break;
            default:
                DebugToast.showDebugToastRes(R.string.exit_group_error_msg);
                break;
        }
        // Runs after every branch, including the navigating success path, where the break-up is
        // only scheduled.
        LoadingDialogManager.dismiss();
    }
}

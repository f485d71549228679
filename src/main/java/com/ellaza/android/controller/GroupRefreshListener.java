/*
 * Drives the location upload cycle from refresh results and passes them on to an optional task.
 * Success resets the accumulated upload time, finishes the task if it is still open, and posts the
 * upload runnable at once. Other results dispatch the change to the task. Only types outside the
 * three terminal ones schedule a retry, posting the prepare runnable after 3000 ms.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class GroupRefreshListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    final GroupUserController.GroupNaviTask naviTask;
    final GroupUserController controller;

    GroupRefreshListener(GroupUserController controller, GroupUserController.GroupNaviTask naviTask) {
        this.controller = controller;
        this.naviTask = naviTask;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        switch (viewType) {
            case SUCCESS:
                controller.accumulatedUploadMs = 0;
                // The finished check keeps a task from being finished or changed twice when
                // refreshes repeat.
                if (naviTask != null && !naviTask.finished) {
                    naviTask.dispatchFinish();
                }
                GlobalUtil.getHandler().post(controller.uploadLocationRunnable);
                break;
            case AUTHENTICATE_FAILED:
            // No retry is scheduled for these types, so the upload cycle stops after them.
            case NO_RESULT:
            case GROUP_HAS_DISSOLVED:
                if (naviTask != null && !naviTask.finished) {
                    naviTask.dispatchChange(viewType);
                }
                break;
            default:
                if (naviTask != null && !naviTask.finished) {
                    naviTask.dispatchChange(viewType);
                }
                // Any other type, for example an error, retries preparation 3000 ms later, whether
                // or not a task is attached.
                GlobalUtil.getHandler().postDelayed(controller.prepareUploadRunnable, 3000L);
                break;
        }

    }
}

/*
 * Receives the result of GroupDialogHelper.resumeNavi. Both branches add the TAG_BREAK skip tag,
 * clear the last-navigation record and the unfinished group, dismiss the loading dialog and finish
 * the helper's task. Authentication failure first also opens the re-authentication dialog, whose
 * login path can call resumeNavi again with the same code. Success has no case of its own and goes
 * through default.
 */
package com.ellaza.android.manager.group;

import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.LoadingDialogManager;

class ResumeNaviListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {

    final String groupCode;
    final GroupDialogHelper helper;

    ResumeNaviListener(GroupDialogHelper groupDialogHelper, String groupCode) {
        helper = groupDialogHelper;
        this.groupCode = groupCode;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType groupChangeType) {
        switch (groupChangeType) {
            case AUTHENTICATE_FAILED:
                //鉴权失败
                LoadingDialogManager.dismiss();
                // Opened before the stored group is cleared and the task finished. A retry after
                // login uses the groupCode held here, not the cleared settings.
                GroupUserController.getInstance().showReAuthenticateDialog(
                        new ResumeLoginClickListener(this),
                        null
                );
                //清理"上次群组导航关闭dialog"
                TaskManager.getInstance().addSkipTags(TaskManager.SkipTag.TAG_BREAK);
                //清理最后一次群组记录
                NaviRecordPreferences.clearLastNavi();
                //清理未完成的群组
                GroupRouteSettings.clearUnfinishGroup();
                LoadingDialogManager.dismiss();
                if (helper.taskNode != null) {
                    helper.taskNode.finish();
                }
                break;
            default:
                //清理"上次群组导航关闭dialog"
                TaskManager.getInstance().addSkipTags(TaskManager.SkipTag.TAG_BREAK);
                //清理最后一次群组记录
                NaviRecordPreferences.clearLastNavi();
                //清理未完成的群组
                GroupRouteSettings.clearUnfinishGroup();
                LoadingDialogManager.dismiss();
                if (helper.taskNode != null) {
                    helper.taskNode.finish();
                }
                break;
        }
    }
}

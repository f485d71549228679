/*
 * Receives the result of a join request started by GroupDialogHelper.joinGroupNow and ends that
 * flow. Authentication failure opens the re-authentication dialog, whose login path can retry the
 * join. Success clears the stored group-navigation state and sends an analytics event; any other
 * result only adds the TAG_BREAK skip tag. Every result then dismisses the loading dialog and
 * finishes the helper's task.
 */
package com.ellaza.android.manager.group;

import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.LoadingDialogManager;
import com.umeng.social.UMengAnalysis;

class JoinGroupListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {

    final String groupCode;
    final GroupDialogHelper helper;

    JoinGroupListener(GroupDialogHelper groupDialogHelper, String groupCode) {
        helper = groupDialogHelper;
        this.groupCode = groupCode;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType groupChangeType) {

        switch (groupChangeType) {
            case AUTHENTICATE_FAILED://鉴权失败
                LoadingDialogManager.dismiss();
                // The click listener keeps this object, so a later login can reach helper and
                // groupCode.
                GroupUserController.getInstance().showReAuthenticateDialog(new JoinLoginClickListener(this), null);
                break;
            case SUCCESS:
                //加入成功后清理"上次群组导航关闭dialog"
                TaskManager.getInstance().addSkipTags(TaskManager.SkipTag.TAG_BREAK);
                //清理最后一次群组记录
                NaviRecordPreferences.clearLastNavi();
                //清理未完成的群组
                GroupRouteSettings.clearUnfinishGroup();
                UMengAnalysis.sendEvent("Group_navi", "启动检测群号进入群组");
                break;
            default:
                TaskManager.getInstance().addSkipTags(TaskManager.SkipTag.TAG_BREAK);
                break;
        }

        LoadingDialogManager.dismiss();

        // Runs for authentication failure too, so the task ends while the re-authentication dialog
        // is still up.
        if (helper.taskNode != null) {
            helper.taskNode.finish();
        }
    }
}

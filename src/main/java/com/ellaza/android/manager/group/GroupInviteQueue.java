/*
 * Holds pending group invite messages and shows them one at a time. showNext does nothing while a
 * push or copy invite dialog is on screen. Otherwise it removes the first message and opens the
 * matching GroupDialogHelper dialog. That dialog's dismiss listener calls showNext again unless
 * the invite was accepted, in which case the queue is cleared. When showNext finds the queue
 * empty, it finishes the ContinueNaviTask if one is registered.
 */
package com.ellaza.android.manager.group;

import com.ellaza.android.bean.groupnavi.GroupInviteMsgBean;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.ContinueNaviTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.TaskNode;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogManager;

import java.util.ArrayList;

/**
 * 群组邀请消息队列
 */
public class GroupInviteQueue {

    /**
     * getQueue returns this list itself, so callers append to it directly. setQueue may replace
     * it, and showNext tolerates null.
     */
    private ArrayList<GroupInviteMsgBean> queue = new ArrayList<>();

    public static GroupInviteQueue getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        private static GroupInviteQueue instance = new GroupInviteQueue();
    }

    public void clear() {
        queue.clear();
    }

    public synchronized void showNext() {
        if (DialogManager.getInstance().hasDialogWithTag(CustomDialog.groupPushInviteType)) {
            return;
        }
        if (DialogManager.getInstance().hasDialogWithTag(CustomDialog.groupCopyInviteType)) {
            return;
        }
        if (queue != null && queue.size() > 0) {
            GroupInviteMsgBean bean = queue.remove(0);
            int msgType = bean.getMsgType();
            // A message of any other type is removed and nothing is shown for it.
            if (msgType == GroupInviteMsgBean.INVITE_TYPE_NOTIFY) {
                // 弹出邀请
                String title = bean.getTitle();
                String message = bean.getMessage();
                String groupCode = bean.getGroupCode();
                String inviteesId = bean.getInviteesId();
                // Each message gets a fresh helper with no task, so each invite has its own
                // accepted flag.
                GroupDialogHelper groupDialogHelper = new GroupDialogHelper(groupCode, null);
                groupDialogHelper
                        .showGroupInviteDialog(GlobalUtil.getMainActivity(), title, message, groupCode, inviteesId);
            } else if (msgType == GroupInviteMsgBean.INVITE_TYPE_COPY) {
                String groupCode = bean.getGroupCode();
                new GroupDialogHelper(groupCode, null).showInviteDialog();
            }
        } else {
            // 队列已空, 结束ContinueNavi任务
            TaskNode task = TaskManager.getInstance().getTask(ContinueNaviTask.class);
            if (task != null) {
                task.finish();
            }
        }
    }

    public ArrayList<GroupInviteMsgBean> getQueue() {
        return queue;
    }

    public void setQueue(ArrayList<GroupInviteMsgBean> queue) {
        this.queue = queue;
    }
}

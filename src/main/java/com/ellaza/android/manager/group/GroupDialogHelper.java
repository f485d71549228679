/*
 * Shows the group navigation dialogs and starts the join or resume requests behind them. One
 * constructor prepares an invite for a group code; the other prepares a prompt to resume an
 * unfinished group, with its destination. Both build the shared CustomDialog once through
 * initDialog. Accepting an invite joins at once when logged in, or after a login page returns OK.
 * joinGroupNow and resumeNavi pass their results to JoinGroupListener and ResumeNaviListener. The
 * accepted flag links each invite dialog's buttons to its dismiss listener, which asks
 * GroupInviteQueue for the next invite only when the user did not accept.
 */
package com.ellaza.android.manager.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.task.TaskNode;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.dialog.BaseDialogHelper;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.widget.CountdownDialog;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogManager;

/**
 * 弹窗工具类
 */
public class GroupDialogHelper extends BaseDialogHelper {

    private String groupCode;
    private String unfinishedGroupId;
    private String destination = "";
    /**
     * Set by an accept click and read by the dismiss listeners: true keeps the queue from showing
     * another invite. Both listeners then reset it to false, so the helper starts clean on its
     * next dialog.
     */
    private boolean accepted = false;
    /**
     * Finished when a flow ends (closed, abandoned, join or resume result). GroupInviteQueue
     * passes null, so every use is null-checked.
     */
    TaskNode taskNode;

    /**
     * Used for invites: only groupCode is set, so destination stays the empty string.
     */
    public GroupDialogHelper(String groupCode, TaskNode task) {
        this.groupCode = groupCode;
        taskNode = task;
        initDialog();
    }

    /**
     * Used for the resume prompt; groupCode stays null, and resumeNavi is given unfinishedGroupId
     * instead.
     */
    public GroupDialogHelper(String unfinishedGroupId, String destination, TaskNode task) {
        this.unfinishedGroupId = unfinishedGroupId;
        this.destination = destination;
        taskNode = task;
        initDialog();
    }

    private void loginThenJoin(final String groupCode){
        final UserLoginPage userLoginPage = new UserLoginPage();
        final BasePage current = BackStackManager.getInstance().getCurrent();
        // Attached to the page on top of the back stack before the login page opens, so that page
        // receives the result for request code 120000.
        current.addInterceptor(new CommonPageInterceptor() {
            @Override
            public void onPageResult(PageInterceptorChain chain, int requestCode,
                                     int resultCode, PageData data) {
                // Only a successful login for request 120000 joins, and the interceptor then
                // removes itself so it fires once. Any other result for request 120000 finishes
                // the task and removes the interceptor. Every other result passes down the chain.
                if (requestCode == 120000 &&
                        resultCode == Activity.RESULT_OK) {

                    joinGroupNow(groupCode);

                    current.removeInterceptor(this);
                }else{
                    if (requestCode == 120000) {
                        if (taskNode != null) {
                            taskNode.finish();
                        }
                        current.removeInterceptor(this);
                    }
                    chain.onPageResult(requestCode, resultCode, data);
                }
            }
        });
        PageManager.goForResult(userLoginPage, 120000);
    }

    private void initDialog() {
        // Guarded so a repeat call keeps the dialog already built. The cancel button's text is set
        // to 进入, and the show methods wire it as the accept action.
        if (dialog == null) {
            dialog = new CustomDialog(GlobalUtil.getMainActivity());
            dialog.setCancelOnTouchOutside(false);//触摸对话框外部对话框不消失

            dialog.setTitle("提示");
            dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
            dialog.setCancelText("进入");
        }
    }

    /**
     * 立即加入群组
     */
    final void joinGroupNow(String groupCode){
        // The listener keeps this helper and the code, so after a failed authentication a login
        // can call back here with the same code.
        GroupUserController.getInstance().joinGroup(groupCode, new JoinGroupListener(this, groupCode));
    }

    /**
     * 继续上次未完成的群组
     * @param groupCode
     */
    final void resumeNavi(String groupCode) {
        // The loading dialog shown here is dismissed by ResumeNaviListener for each result type.
        LoadingDialogManager.show();
        GroupUserController.getInstance().resumeGroupNavi(groupCode, new ResumeNaviListener(this, groupCode));
    }

    public void showInviteDialog() {
        // Reset first so a true left over from an earlier use cannot stop the queue advancing when
        // this dialog closes.
        accepted = false;
        dialog.setCancelable(true);//设置返回可消失
        dialog.setMessageText("您被邀请加入群组导航\n群号码" + groupCode);
        dialog.setDialogType(CustomDialog.groupCopyInviteType);
        // 进入
        dialog.setCancelListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marked before the queue is cleared and the join starts, so the later dismiss
                // skips showNext. Clearing drops every other pending invite.
                accepted = true;
                GroupInviteQueue.getInstance().clear();
                if (LoginInfoManager.getInstance().isLogin()) {
                    joinGroupNow(groupCode);
                }else{
                    loginThenJoin(groupCode);
                }
            }
        });

        //关闭弹窗
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Closing finishes the task and dismisses with accepted false, so the dismiss
                // listener moves on to the next queued invite.
                if (taskNode != null) {
                    taskNode.finish();
                }
                accepted = false;
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface mDialog) {
                // Example: accept clicked, so accepted is true and the next invite is not shown;
                // close clicked or back pressed, so accepted is false and showNext runs. Either
                // way the flag ends false.
                if (!accepted) {
                    GroupInviteQueue.getInstance().showNext();
                }
                accepted = false;
            }
        });

        super.show();
    }

    public void showGroupInviteDialog(Context context, String title, String message,
                                      final String groupCode, String inviteesId) {

        // Skips the dialog when group navigation is active and the current group's code, turned
        // into a string, equals groupCode. For example, a current code 8801 matches groupCode
        // "8801".
        if (NaviStatus.GROUP_NAVI.isActive() && GroupUserController.getInstance().getCurrentGroup() != null) {
            if (String.valueOf(GroupUserController.getInstance().getCurrentGroup().getGroupCode())
                    .equals(groupCode)) {
                DebugToast.showDebugToastNow("您已在当前群组中");
                return;
            }
        }
        // Each call builds its own CountdownDialog (passed 10), but the accepted flag it uses
        // belongs to this helper.
        final CountdownDialog countdownDialog = new CountdownDialog(context, 10);
        countdownDialog.setTitle(GlobalUtil.getResources().getString(R.string.group_invite_dialog_title));
        countdownDialog.setDialogType(CustomDialog.groupPushInviteType);
        countdownDialog.setTitleColorRes(R.color.FC32, false);
        countdownDialog.setTitleTextSize((int) GlobalUtil.getResources().getDimension(R.dimen.F2),
                false);
        countdownDialog.setMessageText(message);
        accepted = false;
        //加入
        countdownDialog.setCancelListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Join calls joinGroupNow directly, without the login check of showInviteDialog.
                // The flag is then set and the queue cleared before dismissAll, so the dismiss
                // listener sees true.
                joinGroupNow(groupCode);
                accepted = true;
                GroupInviteQueue.getInstance().clear();
                //点击加入时，无论当前在什么界面，都将所有的弹框消失
                DialogManager.getInstance().dismissAll();
            }
        });

        countdownDialog.setButtonOrder(1);
        countdownDialog.setConfirmText("取消(%d)");
        countdownDialog.setCancelText("加入");

        //取消
        countdownDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only clears the flag, so a later dismiss advances the queue.
                accepted = false;
            }
        });

        countdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface mDialog) {
                if (!accepted) {
                    GroupInviteQueue.getInstance().showNext();
                }
                accepted = false;
            }
        });

        countdownDialog.show();
    }

    public void showResumeNaviDialog() {
        dialog.setCancelable(false);//设置返回不消失
        dialog.setMessageText("是否继续上次群组导航\n目的地：" + destination);
        // 继续
        dialog.setCancelListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 未授予定位权限时先申请权限
                if (androidx.core.content.ContextCompat.checkSelfPermission(GlobalUtil.getContext(),
                        "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    PermissionManager.getInstance().requestLocationPermission();
                    // Returning leaves the non-cancelable dialog up, so continue can be tapped
                    // again after the permission is granted.
                    return;
                }
                resumeNavi(unfinishedGroupId);
                // Uses the helper's field because the click parameter shadows the name dialog.
                GroupDialogHelper.this.dialog.dismiss();
            }
        });

        //放弃
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Abandoning clears the stored last-navigation record and the unfinished group
                // before the task finishes.
                NaviRecordPreferences.clearLastNavi();
                GroupRouteSettings.clearUnfinishGroup();
                if (taskNode != null) {
                    taskNode.finish();
                }
                dialog.dismiss();
            }
        });

        super.show();
    }
}

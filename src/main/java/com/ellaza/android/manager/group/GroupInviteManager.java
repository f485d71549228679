/*
 * Filters incoming team invites and routes each one to the in-app invite queue or to a system
 * notification. onInviteReceived drops an invite when nobody is logged in, when the invitee is not
 * the current user, or when group navigation is already running for that group. Foreground invites
 * then go to notifyOrQueue and background ones go to NotificationHelper. On navigation and
 * transport pages a notification replaces the dialog. handleInvite shows the invite dialog for a
 * given bean and cancels that bean's notification by its id.
 */
package com.ellaza.android.manager.group;

import android.content.Context;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupInviteMsgBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.util.DebugToast;

/**
 * <b>描述:</b> 队友组队及导航邀请请求管理器<br/>
 */
public class GroupInviteManager {

	public static GroupInviteManager getInstance() {
		return GroupInviteHolder.instance;
	}
	

	public static class GroupInviteHolder {
		private static GroupInviteManager instance = new GroupInviteManager();
	}

	GroupInviteQueue queue = GroupInviteQueue.getInstance();

	/**
	 * 判断前台是否有【组队邀请】弹框显示
	 */
	private boolean notifying = false;
	

	private void sendInBackground(Context context, String title, String message, String groupCode, String inviteesId) {
		sendNotification(title, message, groupCode, inviteesId);
	}

	private void notifyOrQueue(Context context, String title, String message, String groupCode, String inviteesId) {
		// The check compares exact classes, so a subclass of one of these pages counts as an
		// ordinary page. On any other page the invite is queued with notifyId -1, because no
		// notification was posted for it, and the queue is then asked to show its next entry.
		if(BackStackManager.getInstance().getCurrent().getClass() != NaviGuidePage.class
				&&BackStackManager.getInstance().getCurrent().getClass()!= TransportPhonePage.class
				&&BackStackManager.getInstance().getCurrent().getClass()!= NaviCenterPage.class
				&&BackStackManager.getInstance().getCurrent().getClass()!= ArNaviCenterPage.class  ){
			GroupInviteMsgBean groupInviteMsgBean = new GroupInviteMsgBean(GroupInviteMsgBean.INVITE_TYPE_NOTIFY, title, message, groupCode, inviteesId, -1);
			queue.getQueue().add(groupInviteMsgBean);
			queue.showNext();
		}else{
			NotificationHelper.getInstance().showGroupInviteNotification(context, title, message, groupCode, inviteesId);
		}
	}

	private void sendNotification(String title, String message, String groupCode, String inviteesId) {
		NotificationHelper.getInstance().showGroupInviteNotification(GlobalUtil.getContext(), title, message, groupCode, inviteesId);
	}
	
	public void handleInvite(GroupInviteMsgBean groupInviteMsgBean){
		String title = groupInviteMsgBean.getTitle();
		String message = groupInviteMsgBean.getMessage();
		String groupCode = groupInviteMsgBean.getGroupCode();
		String inviteesId = groupInviteMsgBean.getInviteesId();
		int notifyId = groupInviteMsgBean.getNotifyId();
		
		if(BackStackManager.getInstance().getCurrent().getClass() != NaviGuidePage.class
				&&BackStackManager.getInstance().getCurrent().getClass()!= TransportPhonePage.class
				&&BackStackManager.getInstance().getCurrent().getClass()!= NaviCenterPage.class
				&&BackStackManager.getInstance().getCurrent().getClass()!= ArNaviCenterPage.class  ){
			// 导航页面不能弹出邀请的友好提示
			GroupDialogHelper groupInviteNotifier = new GroupDialogHelper(groupCode,null);
			groupInviteNotifier.showGroupInviteDialog(GlobalUtil.getMainActivity(), title, message, groupCode, inviteesId);
			// Cancels the notification posted for this invite; beans queued by notifyOrQueue carry
			// -1 here.
			NotificationHelper.getInstance().cancelNotification(notifyId);
		}else{
			// On navigation and transport pages the invite dialog is not opened; only a debug
			// toast appears.
			DebugToast.showDebugToastRes(R.string.invite_group_current_page_un_support_msg);
		}
	}


	public void onInviteReceived(String title, String message, String groupCode, String inviteesId) {
		// 1. 确认用户已登录
		if (!LoginInfoManager.getInstance().isLogin()) {
			return;
		}

		// 2. 确认此邀请是给当前用户的
		if (!LoginInfoManager.getInstance().getUserInfo().getUserId().equals(inviteesId)) {
			return;
		}

		// 3. 确认当前不处于组队导航状态下
		if (NaviStatus.GROUP_NAVI.isActive() && GroupUserController.getInstance().getCurrentGroup() != null
				&& String.valueOf(GroupUserController.getInstance().getCurrentGroup().getGroupCode()).equals(groupCode)) {
			return;
		}

		if (!GlobalUtil.isBackGround()) {
			notifyOrQueue(GlobalUtil.getMainActivity(), title, message, groupCode, inviteesId);
		} else {
			sendInBackground(GlobalUtil.getMainActivity(), title, message, groupCode, inviteesId);
		}
	}

	public boolean getNotifying() {
		return notifying;
	}

	public void setNotifying(boolean notifying) {
		this.notifying = notifying;
	}
	
}

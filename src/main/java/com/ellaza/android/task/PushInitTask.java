/*
 * Registers push receivers, starts push and its network listener, binds the push user when logged
 * in, and finishes at once.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.push.obretor.ObreTorPushManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 推送初始化
 * 
 *
 */
public class PushInitTask extends TaskNode {

	@Override
	public void doWork() {
		ObreTorPushManager.getInstance().registerReceivers(GlobalUtil.getContext());
		PushController.getInstance().startPush(GlobalUtil.getContext());
		PushController.getInstance().registerNetworkListener();
		// Binding is skipped for logged-out users.
		if (LoginInfoManager.getInstance().isLogin()) {
			PushController.getInstance().bindObretorUser();
		}
		finish();
	}

}

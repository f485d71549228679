/*
 * Polls for the user's rank. When GroupUserManager reports status 0, it schedules another
 * controller.getUserRank call one second later on the global handler. Otherwise it broadcasts that
 * the rank can now be fetched.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class RankCheckListener implements Listener.SuccinctListener {

	final GroupUserController controller;

	RankCheckListener(GroupUserController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent() {
		int rankStatus = GroupUserManager.InstanceHolder.instance.getUserRank();
		// Any non-zero status, negative values included, counts as available. This listener keeps
		// no retry count, so polling continues once a second while the status stays 0.
		if (rankStatus == 0) {
			// 尚不可获取排名，1 秒后重试
			GlobalUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					controller.getUserRank();
				}
			}, 1000);
		} else {
			EventManager.getInstance().sendToCycle(R.id.event_group_info_enable_get_rank);
		}
	}
}

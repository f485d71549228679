/*
 * Syncs favorites at launch for a logged-in user and does nothing when the user is logged out.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.FavoriteHelper;

/**
 * 登录状态下同步收藏数据
 */
public class FavoriteSyncTask extends TaskNode {

	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> InitListenerTask开始执行");
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> 是否为登陆状态 "+ LoginInfoManager.getInstance().isLogin());
		}
		
		// A collect flag of -1 takes the full backup path, while any other value starts the sync.
		if (LoginInfoManager.getInstance().isLogin()
				&& UserPreferences.getCollectFlag() == -1) {
			FavoriteHelper.backupAll(GlobalUtil.getContext());
		} else if (LoginInfoManager.getInstance().isLogin()) {
			FavoriteHelper.startSync();
		}
		
		finish();
	}

}

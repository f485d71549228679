/*
 * Turns a finished sync batch into a toast. It combines the task statuses, then on the handler's
 * thread shows success, asks for re-login and logs out on -2, or otherwise reports failure.
 */
package com.ellaza.android.usersync;

import android.os.Handler;

import com.ellaza.android.controller.UserController;
import com.ellaza.android.sync.poi.SyncListener;
import com.ellaza.android.sync.poi.SyncTask;
import com.ellaza.android.util.DebugToast;

import java.util.List;

/**
 * 同步监听类
 */
public class UserSyncListener extends SyncListener {
	/**
	 * Built without a Looper argument, so it posts to the looper of the thread that creates this
	 * listener; that thread must have one.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onTasksChanged(List<SyncTask> tasks) {
	    final int status = SyncListener.aggregateStatus(tasks);
	    handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != -2 && status != 1 && status != -1) {
					DebugToast.showDebugToastNow("用户数据已同步成功");
                } else if (status == -2) {//验证失败，提示重新登录
					DebugToast.showDebugToastNow("用户身份凭证已失效/过期，请重新登录！");
					UserController.InstanceHolder.INSTANCE.logout();
				} else {
					DebugToast.showDebugToastNow("同步失败");
				}
            }
        });
		
	}
}

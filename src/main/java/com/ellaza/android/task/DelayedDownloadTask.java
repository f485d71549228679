/*
 * Starts the online config download 1000 ms after this task runs; the task finishes before the
 * download begins.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.OnlineConfig;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 启动在线参数检索
 * 
 *
 */
public class DelayedDownloadTask extends TaskNode {

	@Override
	public void doWork() {
		// 延时启动在线参数检索
		GlobalUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				OnlineConfig.onlineConfig.download();
			}
		}, 1000);
		finish();
	}

}

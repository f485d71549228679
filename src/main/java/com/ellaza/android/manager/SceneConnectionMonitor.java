package com.ellaza.android.manager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;

import java.util.concurrent.TimeUnit;

public class SceneConnectionMonitor {
	private static long lastQueryTime =0;
	private static final int TIMEOUT_SECONDS = 30;
	/**判断时间差是否未超过指定的秒数*/
	private boolean isWithinTimeout(long startTime, long endTime, long timeoutSeconds) {
        // 计算时间差（毫秒）
        long diffInMillis = endTime - startTime;
        // 将毫秒转换为秒
        long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diffInMillis);
        // 判断时间差是否小于指定的秒数
        return diffInSeconds < timeoutSeconds;
    }
	
	private Listener.SimpleListener<SceneController.OperationType> operationListener;

	private SceneConnectionMonitor() {
	}

	public static final class SceneMonitorHolder {
		public static final SceneConnectionMonitor INSTANCE = new SceneConnectionMonitor();
	}

	/**注册连接时长监听*/
	public void registerListener() {
		operationListener = new Listener.SimpleListener<SceneController.OperationType>() {

			@Override
			public void onEvent(SceneController.OperationType event) {
				switch (event) {
				case QUERY:
					/**查询的时刻*/
					lastQueryTime = System.currentTimeMillis();
					if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
						Log.i(LogTag.SCENE, "现在发起询问了,询问时间为" + lastQueryTime);
					}
					break;
				case WELINK_CONNECTED:
					long endTime=System.currentTimeMillis();
					if(!isWithinTimeout(lastQueryTime, endTime, TIMEOUT_SECONDS)) {
						DebugToast.showDebugToastRes(R.string.connect_success_but_long_time);
						if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
							Log.i(LogTag.SCENE, "此次连接耗时超过了最大时长:"+TIMEOUT_SECONDS+"s");
						}
	                }else {
	                	if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
	                		Log.i(LogTag.SCENE, "此次连接未超过最大时长");
	                	}
	                }
					break;

				default:
					break;
				}
			}
		};
		SceneController.SceneControllerHolder.INSTANCE.watchForOperation(operationListener);
	}
}

/*
 * Sets up the test config provider and logcat config according to debug settings. It then points
 * the log manager at a log file in the data directory and clears the one-shot needInitLog flag
 * after logging once.
 */
package com.ellaza.android.task;

import com.ellaza.android.LogcatConfig;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.DebugSettings;
import com.ellaza.android.listener.ExternalConfigProvider;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.LogManager;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;

/**
 * 用于根据Debug信息进行初始化
 * 
 *
 */
public class DebugConfigTask extends TaskNode {
	
	private void initEngine() {
		TestHelper.getInstance().setConfigProvider(new ExternalConfigProvider());
		LogcatConfig.InstanceHolder.INSTANCE.init();
		
	}
	
	@Override
	public void doWork() {
		boolean needInitLog = DebugSettings.needInitLog.get();
		// initEngine runs every time when the app is not mobile, but on mobile only when
		// needInitLog is set.
		if (needInitLog && AppPreferences.isMobile()) {
			initEngine();
		} else if (!AppPreferences.isMobile()) {
			initEngine();
		}
		
		LogManager.getInstance().setLogFile(new File(StoragePaths.getDataDirPath() + "mapbar.log"));
		if (DebugSettings.needInitLog.get()) {
			 android.util.Log.d("ExternalConfig", "Debugable: " + (true));
			 // The flag is reset here, so the debug line is logged only on the first launch after
			 // it was set.
			 DebugSettings.needInitLog.set(false);
		}
		finish();
	}
	
}

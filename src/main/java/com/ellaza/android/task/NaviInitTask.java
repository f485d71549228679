/*
 * Starts the navigation session, then the dialect, then queues the welcome text to the speaker
 * when enabled, and finishes at once.
 */
package com.ellaza.android.task;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navi.NaviSpeaker;

/**
 * 初始化导航会话。
 *
 */
public class NaviInitTask extends TaskNode {

	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> NaviInitTask开始执行");
		}
		
		NaviSessionManager.getInstance().initNavi();
		DatastoreDialectController.getInstance().initDialect();
		// The welcome text is queued only when welcomeVoicePlay is on, and only after initNavi and
		// initDialect have run.
		if (SettingsPreferences.welcomeVoicePlay.get()) {
			NaviSpeaker.enqueue(GlobalUtil.getResources().getString(R.string.welcome_text));
		}
		finish();
	}
	
}

package com.ellaza.android.manager.record;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * Records how the last navigation was left: by the user (forced) or by arriving.
 */
public class NaviExitRecorder {

	public static final class InstanceHolder {
		public static final NaviExitRecorder INSTANCE = new NaviExitRecorder();
	}

	private boolean lastExitForced;
	private long lastExitTime;

	private NaviExitRecorder() {
	}

	public void onExitNavi(boolean forced) {
		lastExitForced = forced;
		lastExitTime = System.currentTimeMillis();
		if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
			Log.i(LogTag.NAVI, " -->> exit navi, forced = " + lastExitForced + ", time = " + lastExitTime);
		}
	}
}

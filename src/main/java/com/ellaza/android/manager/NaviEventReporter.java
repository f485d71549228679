package com.ellaza.android.manager;

import cn.com.mirarex.android.navidog.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * Reports the navigation engine's events (begin, end, reroute, route removed and taken) that
 * NaviStatusController receives. The end of navigation is passed on to the pages as
 * event_navi_stop; the others are logged.
 */
public class NaviEventReporter {

	private static final class InstanceHolder {
		private static final NaviEventReporter INSTANCE = new NaviEventReporter();
	}

	public static NaviEventReporter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private NaviEventReporter() {
	}

	public void onNaviBegin() {
		report("navi begin");
	}

	public void onNaviEnd() {
		report("navi end");
		EventManager.getInstance().sendToCycle(R.id.event_navi_stop);
	}

	public void onNeedReroute() {
		report("need reroute");
	}

	public void onRouteRemoved() {
		report("route removed");
	}

	public void onRouteTake() {
		report("route take");
	}

	private void report(String event) {
		if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
			Log.i(LogTag.NAVI, " -->> navi event: " + event);
		}
	}
}

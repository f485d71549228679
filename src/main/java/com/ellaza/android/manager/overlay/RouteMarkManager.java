/*
 * Ties the destination line to navigation state as a singleton. Creating the instance registers a
 * smooth-tracking listener, so events start flowing on the first getInstance call. updateRoutePlan
 * copies route points into DestinationMarkManager. The listener and updateDestinationVisibility
 * rebuild or remove the line.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.SmoothNaviEventInfo;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class RouteMarkManager {
	private final NavListener navListener = new NavListener();
	private NaviSessionManager eventDispatcher = NaviSessionManager.getInstance();
	private NaviManager routeManager = NaviManager.getInstance();
	private DestinationMarkManager destinationMark = DestinationMarkManager.getInstance();

	private static final class InstanceHolder {
		private static final RouteMarkManager INSTANCE = new RouteMarkManager();
	}

	public static RouteMarkManager getInstance() {
		return InstanceHolder.INSTANCE;
	}


	private RouteMarkManager() {
		eventDispatcher.addSmoothTrackingListener(navListener);
	}



	public void updateRoutePlan() {
		destinationMark.updateFromRoute(routeManager.getCurrentRoute());
	}

	/**
	 * In untracked or walking navigation the line is removed; in every other state it is rebuilt
	 * from the current points.
	 */
	public void updateDestinationVisibility() {
		if (NaviStatus.UNTRACK_NAVI.isActive() || NaviStatus.NAVI_WALK.isActive()) {
			destinationMark.removeOverlay();
		} else {
			destinationMark.showEndPointLine();
		}
	}


	private class NavListener implements Listener.GenericListener<SmoothNaviEventInfo> {

		/**
		 * While NAVIGATING, each event moves the line's first point to the reported position and
		 * then rebuilds or removes the line.
		 */
		@Override
		public void onEvent(SmoothNaviEventInfo info) {
			if (NaviStatus.NAVIGATING.isActive()) {
				destinationMark.setDestinationNds(info.getCarPosition());
				updateDestinationVisibility();
			}
		}
	}
}

/*
 * Keeps the route marks in step with navigation state. refreshRoutes rebuilds the main-map marks
 * for the current route, and updateNaviFocus shows or clears the small-map marks. The constructor
 * registers a small-map listener that calls updateNaviFocus on each event while that map is
 * visible.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 根据导航状态刷新路线标注
 */
public class RouteRefresher {
	
	private final SmallMapManager mapState = SmallMapManager.getInstance();
	private final Listener.SuccinctListener mapListener = new MapEventListener();
	
	private RouteMarkerManager routeMarkers = RouteMarkerManager.getInstance();
	
	private NaviManager naviManager = NaviManager.getInstance();
	
	private class MapEventListener implements Listener.SuccinctListener {
		
		@Override
		public void onEvent() {
			if (mapState.isVisible()) {
				updateNaviFocus();
			}
		}
		
	}
	
	public static RouteRefresher getInstance() {
		return RouteRefresherHolder.instance;
	}
	
	private final static class RouteRefresherHolder {
		private final static RouteRefresher instance = new RouteRefresher();
	}
	
	private RouteRefresher() {
		mapState.addListener(mapListener);
	}
	
	public void refreshRoutes() {
		// Clears first, so the marks stay empty when navigation-related status is inactive, and
		// setRoute rebuilds even for an unchanged route.
		routeMarkers.clearMarkers();
		if (NaviStatus.NAVI_RELATED.isActive()) {
			routeMarkers.setRoute(naviManager.getCurrentRoute(), 
					NaviStatus.NAVI_WALK.isActive());
		}
	}
	
	public void updateNaviFocus() {
		// Outside navigation the small-map marks are dropped. While navigating they are only set
		// when the small map is visible; otherwise the existing marks are left as they are.
		if (!NaviStatus.NAVIGATING.isActive()) {
			routeMarkers.clearNaviMarkers();
			return;
		}
		if (mapState.isVisible()) {
			routeMarkers.setNaviRoute(naviManager.getCurrentRoute());
		}
	}

}

package com.ellaza.android.manager;

import android.graphics.Rect;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.RouteBaseEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The route plan of the app: the points to route through (one RoutePoisInfo, shared by every
 * page that edits them), the routes the engine planned for them and which one is chosen. A
 * planning runs through RouteTaskScheduler; its listeners hear START, then COMPLETE, FAIL or
 * CANCEL, each with the NaviConfig it was started with; the engine's reroutes while navigating
 * come as RE_COMPLETE.
 */
public class NaviManager {

	private static final class InstanceHolder {
		private static final NaviManager INSTANCE = new NaviManager();
	}

	public static NaviManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** Made on first use: RoutePoisInfo reads NaviManager.getInstance() as it is built. */
	private RoutePoisInfo routePoisInfo;
	private final List<Listener.GenericListener<? super NaviConfigEventInfo>> listeners =
			new ArrayList<Listener.GenericListener<? super NaviConfigEventInfo>>();
	private final List<Listener.GenericListener<? super NaviConfigEventInfo>> routeListeners =
			new ArrayList<Listener.GenericListener<? super NaviConfigEventInfo>>();
	private RouteInfo2[] routes;
	private int routeIndex;
	private boolean navigating;
	private NaviRoutePoiRequest pendingRequest;
	private NaviRouteEventType currentState;
	private Listener.SuccinctListener tmcListener;
	private RouteBase tmcRoute;
	private boolean sessionListening;
	/** The engine's own reroutes while navigating: their route is the plan now (RE_COMPLETE). */
	private final Listener.GenericListener<RouteEventInfo> rerouteListener =
			new Listener.GenericListener<RouteEventInfo>() {
				@Override
				public void onEvent(RouteEventInfo info) {
					if (info.getEvent() == RouteEventType.COMPLETE) {
						routes = info.getRoutes();
						routeIndex = 0;
						notifyListeners(NaviRouteEventType.RE_COMPLETE, null);
					}
				}
			};
	/** Hands the engine's traffic updates of the routes on to the tmc listener. */
	private final Listener.GenericListener<RouteBaseEventInfo> routeTmcListener =
			new Listener.GenericListener<RouteBaseEventInfo>() {
				@Override
				public void onEvent(RouteBaseEventInfo info) {
					Listener.SuccinctListener listener = tmcListener;
					if (listener != null) {
						listener.onEvent();
					}
				}
			};

	private NaviManager() {
	}

	/** The points of the plan; the pages edit them in place before planning again. */
	public synchronized RoutePoisInfo getRoutePoisInfo() {
		if (routePoisInfo == null) {
			routePoisInfo = new RoutePoisInfo();
		}
		return routePoisInfo;
	}

	public RoutePoisInfo getRouteBase() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getRoutePlan() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getRouteParams() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getDestinationCollector() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getNaviConfig() {
		return getRoutePoisInfo();
	}

	public RoutePoisInfo getRouteResultObject() {
		return getRoutePoisInfo();
	}

	public void addListener(Listener.GenericListener<? super NaviConfigEventInfo> listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/** A listener for the lifetime of its controller: clearListener keeps it. */
	public void addRouteListener(Listener.GenericListener<? super NaviConfigEventInfo> listener) {
		synchronized (listeners) {
			routeListeners.add(listener);
		}
		addListener(listener);
	}

	/** Drops the listeners the pages added (route browsing, as it disappears); not the controllers'. */
	public void clearListener() {
		synchronized (listeners) {
			listeners.retainAll(routeListeners);
		}
	}

	private void notifyListeners(NaviRouteEventType type, NaviConfig config) {
		currentState = type;
		NaviConfigEventInfo info = new NaviConfigEventInfo();
		info.setEvent(type);
		info.setConfig(config);
		List<Listener.GenericListener<? super NaviConfigEventInfo>> copy;
		synchronized (listeners) {
			copy = new ArrayList<Listener.GenericListener<? super NaviConfigEventInfo>>(listeners);
		}
		for (Listener.GenericListener<? super NaviConfigEventInfo> listener : copy) {
			listener.onEvent(info);
		}
	}

	/** Plans routes through the current points; config says where to go once they are there. */
	public void startNavigation(final NaviConfig config) {
		if (pendingRequest != null) {
			cancelRouting();
		}
		listenToSession();
		notifyListeners(NaviRouteEventType.START, config);
		// The request copies the points with the plan's transport type and preference, which
		// follow walk mode here.
		final RoutePoisInfo pois = getRoutePoisInfo();
		pois.setWalkMode(NaviStatus.NAVI_WALK.isActive());
		final NaviRoutePoiRequest[] request = new NaviRoutePoiRequest[1];
		pendingRequest = request[0] = new NaviRoutePoiRequest(pois, new Listener.GenericListener<RouteEventInfo>() {
			@Override
			public void onEvent(RouteEventInfo info) {
				onRouted(request[0], info, config);
			}
		}, config);
		RouteTaskScheduler.getInstance().addTask(pendingRequest);
	}

	private void onRouted(NaviRoutePoiRequest request, RouteEventInfo info, NaviConfig config) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> route event " + info.getEvent());
		}
		// The engine's CANCELLED for a request replaced since must not drop the newer one.
		if (pendingRequest == request && info.getEvent() != RouteEventType.STARTED) {
			pendingRequest = null;
		}
		switch (info.getEvent()) {
			case COMPLETE:
				RouteInfo2[] planned = info.getRoutes();
				// An index chosen while no routes were there (the last navigation's) is kept.
				routeIndex = routes == null && routeIndex < planned.length ? routeIndex : 0;
				routes = planned;
				notifyListeners(NaviRouteEventType.COMPLETE, config);
				break;
			case FAILED:
				notifyListeners(NaviRouteEventType.FAIL, config);
				break;
			case CANCELLED:
				notifyListeners(NaviRouteEventType.CANCEL, config);
				break;
			default:
				break;
		}
	}

	/** Stops the planning in progress; its listeners hear CANCEL. */
	public void cancelRouting() {
		NaviRoutePoiRequest request = pendingRequest;
		if (request != null) {
			pendingRequest = null;
			if (!RouteTaskScheduler.getInstance().cancelTask(request)) {
				notifyListeners(NaviRouteEventType.CANCEL, request.getNaviConfig());
			}
		}
	}

	public boolean hasPendingRoute() {
		return pendingRequest != null;
	}

	public NaviRouteEventType getCurrentState() {
		return currentState;
	}

	public RouteInfo2[] getRoutes() {
		return routes;
	}

	public RouteInfo2[] getRouteInfos() {
		return routes;
	}

	public RouteInfo2[] getRouteInfoList() {
		return routes;
	}

	/** The chosen route, or null before any route was planned. */
	public RouteInfo2 getCurrentRoute() {
		if (routes == null || routes.length == 0) {
			return null;
		}
		return routes[Math.min(routeIndex, routes.length - 1)];
	}

	public RouteInfo2 getCurrentRouteInfo() {
		return getCurrentRoute();
	}

	public RouteInfo2 getRouteInfo() {
		return getCurrentRoute();
	}

	public RouteInfo2 getNaviLine() {
		return getCurrentRoute();
	}

	/** The route being navigated, or null outside navigation. */
	public RouteInfo2 getCurrentNavi() {
		return navigating ? getCurrentRoute() : null;
	}

	/** The index of the chosen route (route browsing's callers index the route list with it). */
	public Integer getRouteEta() {
		return routeIndex;
	}

	/** The area covering every planned route, or null without routes. */
	public Rect getRect() {
		if (routes == null || routes.length == 0) {
			return null;
		}
		Rect rect = new Rect(routes[0].getRect());
		for (int i = 1; i < routes.length; i++) {
			rect.union(routes[i].getRect());
		}
		return rect;
	}

	public int getRouteIndex() {
		return routeIndex;
	}

	public int getCurrentIndex() {
		return routeIndex;
	}

	/**
	 * Chooses the index-th planned route; an index past the last chooses the first. Without
	 * routes the index waits for the next planning.
	 */
	public void setRouteIndex(int index) {
		routeIndex = index >= 0 && (routes == null || index < routes.length) ? index : 0;
	}

	public void setSelectedRoute(int index) {
		setRouteIndex(index);
	}

	public void selectRoute(int index) {
		setRouteIndex(index);
	}

	public void setLastNaviRouteIndex(int index) {
		setRouteIndex(index);
	}

	/** A route the route explorer found besides the planned ones. */
	public void addRoute(RouteInfo2 route) {
		ArrayList<RouteInfo2> list = routes == null ? new ArrayList<RouteInfo2>()
				: new ArrayList<RouteInfo2>(Arrays.asList(routes));
		list.add(route);
		routes = list.toArray(new RouteInfo2[list.size()]);
	}

	/** Drops the route that stands for the same way; the chosen one stays chosen. */
	public void removeRoute(RouteInfo2 route) {
		if (routes == null) {
			return;
		}
		RouteInfo2 current = getCurrentRoute();
		ArrayList<RouteInfo2> list = new ArrayList<RouteInfo2>();
		for (RouteInfo2 each : routes) {
			if (!each.isSameRoute(route, false)) {
				list.add(each);
			}
		}
		routes = list.toArray(new RouteInfo2[list.size()]);
		int index = list.indexOf(current);
		routeIndex = index < 0 ? 0 : index;
	}

	public boolean isStarted() {
		return navigating;
	}

	public void setNavigating(boolean navigating) {
		// Navigation starts on the chosen route: the engine takes it (quietly in simulation) and
		// guides along it.
		if (navigating && !this.navigating && getCurrentRoute() != null) {
			NaviSessionManager.getInstance().startNavi(getCurrentRoute().getRouteBase(),
					NaviStatus.SIMULATING.isActive());
		}
		this.navigating = navigating;
	}

	/** The route is about to change under the running navigation. */
	public void markRouteChanging() {
		NaviSessionManager.getInstance().setRouteChanging(true);
	}

	/** Forgets the planned routes; the points stay. */
	public void resetRoutes() {
		routes = null;
		routeIndex = 0;
	}

	public void reset() {
		cancelRouting();
		resetRoutes();
	}

	public void release() {
		reset();
	}

	public void exit() {
		navigating = false;
		reset();
	}

	public void exitNavi() {
		navigating = false;
	}

	/** Forgets the routes and the via points (RoutePoisInfo keeps its start and end on null). */
	public void clearRoutePlan() {
		resetRoutes();
		getRoutePoisInfo().setStartPoi(null);
		getRoutePoisInfo().setEndPoi(null);
		getRoutePoisInfo().setViaPois(new ArrayList<Poi>());
	}

	/** Who hears of the traffic along route; one at a time. */
	public void addTmcListener(Listener.SuccinctListener listener, RouteBase route) {
		tmcListener = listener;
		tmcRoute = route;
		listenToSession();
	}

	/** NaviSessionManager holds its listeners weakly: these two live as long as this. */
	private void listenToSession() {
		if (!sessionListening) {
			sessionListening = true;
			NaviSessionManager.getInstance().addRouteCompleteListener(rerouteListener);
			NaviSessionManager.getInstance().addRouteBaseListener(routeTmcListener);
		}
	}

	public void removeTmcListener() {
		tmcListener = null;
		tmcRoute = null;
	}
}

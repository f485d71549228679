/*
 * Singleton wrapper around the engine's RouteExplorer. The constructor switches the explorer on,
 * enables auto refresh, turns auto-accept off and registers one listener. acceptRoute hands routes
 * over and sets the accepted flag; removeRoute calls removeRoutes only while that flag is set.
 * During navigation, the listener turns added or removed engine routes into RouteInfo2 updates on
 * NaviManager. On a route switch, it records both routes, selects the matching route and removes
 * route overlays.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteExplorer;

/**
 *
 * <p>Title:   RouteExplorerManager</p>
 * <p>Desription: 退路处理 </p>
 */
public class RouteExplorerManager {

	private final RouteExplorer routeExplorer;
	/**
	 * True from acceptRoute until removeRoute, and guards the removeRoutes call so it runs at most
	 * once per accept.
	 */
	private boolean accepted;
	/**
	 * Two slots: [0] is the route before a switch and [1] the route after. Only a reason-3
	 * callback during navigation writes them, and getRouteArray returns this same array.
	 */
	private RouteBase routes[];// 发生改变后的路线串
	
	public static RouteExplorerManager getInstance() {
		return SingletonHolder.instance;
	}
	
	public void acceptRoute(RouteCollection routeCollection) {
		if(Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)){
			Log.d(LogTag.ROUTE_EXPLORER, "acceptRoute="+routeCollection.num);
		}
		accepted = true;
		//内核提供
		routeExplorer.acceptRoutes(routeCollection);
	}

	public void cleanup() {
		//内核提供
		routeExplorer.cleanup();
	}

	
	/**
	 * enable is called only when the requested state differs from the current one, so repeating
	 * the same request does nothing.
	 */
	void enableExplorer(boolean enable) {
		//内核提供
		if (routeExplorer.isEnable() && !enable) {
			//内核提供
			routeExplorer.enable(false);
		} else if (!routeExplorer.isEnable() && enable) {
			//内核提供
			routeExplorer.enable(true);
		}
	}

	public RouteBase[] getRouteArray() {
		return routes;
	}
	
	/**
	 * @return the accepted
	 */
	public boolean isAccepted() {
		return accepted;
	}

	public void startRefresh() {
		//内核提供
		routeExplorer.startRefresh();
	}
	
	/**
	 * Releases accepted routes first, then nulls both slots; the array keeps its length of 2.
	 */
	public void clearRoutes(){
		removeRoute();
		for (int i =0 ; i < routes.length ; i++) {
			routes[i] = null;
		}
	}

	public void removeRoute() {
		if(Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)){
			Log.d(LogTag.ROUTE_EXPLORER, "removeRoute");
		}
		if (accepted) {
			//内核提供
			routeExplorer.removeRoutes();
			accepted = false;
		}
	}

	//
	// 单例模式实现==============================================================================================
	

	private RouteExplorerManager() {
		super();
		// Field initializers run before this body, so routeListener is already set when it is
		// registered below.
		routes = new RouteBase[2];
		//内核提供
		routeExplorer = RouteExplorer.getInstance();
		//内核提供
		routeExplorer.enable(true);
		//内核提供
		routeExplorer.enableAutoRefresh(true);
		//内核提供
		routeExplorer.enableAutoAcceptRoutes(false);
		//内核提供
		routeExplorer.addListener(routeListener);
	}

	/**
	 * The instance is created when getInstance first reads this holder; JVM class initialization
	 * makes that creation happen once.
	 */
	public static class SingletonHolder {
		private static final RouteExplorerManager instance = new RouteExplorerManager();
	}

	private RouteExplorer.RouteExplorerListener routeListener = new RouteExplorer.RouteExplorerListener() {
		
		@Override
		public void onRouteChanged(int reason,RouteBase[] changedRouteBases) {
			RouteBase changedRouteBase;
			RouteInfo2 routeInfo;
			// Reasons 1 and 2 read only the first changed route; outside navigation they only log.
			switch (reason) {
			case 1:// 添加新路线通知
				changedRouteBase = changedRouteBases[0];
				if (NaviStatus.NAVIGATING.isActive()) {
					//导航添加路线
					routeInfo = RouteEventInfo.buildRouteInfo(NaviManager.getInstance().getRoutePoisInfo(), changedRouteBase);
					NaviManager.getInstance().addRoute(routeInfo);
					if(Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)){
						Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeAdded- "+changedRouteBase+", NaviStatus.NAVIGATING ="+NaviStatus.NAVIGATING.isActive()+" Explorer add ="+changedRouteBase.getRouteBase()+",当前路线有："+NaviManager.getInstance().getRoutes().length+"条.");
					}
				}else{
					if(Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)){
						Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeAdded- "+changedRouteBase+", NaviStatus.NAVIGATING ="+NaviStatus.NAVIGATING.isActive()+" Explorer add ="+changedRouteBase.getRouteBase()+",当前路线有："+NaviManager.getInstance().getRoutes().length+"条.");
					}
				}
				break;
			case 2://删除了路线
				changedRouteBase = changedRouteBases[0];
				if (NaviStatus.NAVIGATING.isActive()) {
					//导航删除路线
					routeInfo = RouteEventInfo.buildRouteInfo(NaviManager.getInstance().getRoutePoisInfo(), changedRouteBase);
					NaviManager.getInstance().removeRoute(routeInfo);
					if(Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)){
						Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeRemoved- "+changedRouteBases[0]+", NaviStatus.NAVIGATING ="+NaviStatus.NAVIGATING.isActive()+" Explorer remove ="+changedRouteBase.getRouteBase()+",当前路线有："+NaviManager.getInstance().getRoutes().length+"条.");
					}
				} else {
					if(Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)){
						Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeRemoved- "+changedRouteBases[0]+", NaviStatus.NAVIGATING ="+NaviStatus.NAVIGATING.isActive()+" Explorer remove ="+changedRouteBase.getRouteBase()+",当前路线有："+NaviManager.getInstance().getRoutes().length+"条.");
					}
				}
				break;
			case 3:// 发生了路线切换
				if(NaviStatus.NAVIGATING.isActive()){
					if(Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)){
						Log.d(LogTag.ROUTE_EXPLORER, " -->> "+", this = "+this+",  routeSwitched = ");
					}
					
					RouteBase fromRouteBase = changedRouteBases[0];//切换之前
					RouteBase toRouteBase = changedRouteBases[1];//切换之后
					routes[0] = fromRouteBase;
					routes[1] = toRouteBase;
					RouteInfo2[] routeInfo2s = NaviManager.getInstance().getRoutes(); 
					for(int index = 0; index < routeInfo2s.length; index++){
						// Routes are matched by identity of the underlying getRouteBase() value,
						// and the first match is selected and announced. If nothing matches, no
						// route is selected, but overlays are still removed below.
						if(toRouteBase.getRouteBase() == routeInfo2s[index].getRouteBase().getRouteBase()){
							NaviController.SingletonHolder.instance.selectedRoute(index);
							
							if(NaviStatus.NAVIGATING.isActive()){
								String info = "已为您切换新路线";
								NaviSpeaker.enqueue(info);
							}
							
							break;
						}
					}
					RouteOverlayManager.getInstance().removeRouteOverlays();
				}
				break;
			default:
				break;
			}
			
		}
		
		@Override
		public void onRefreshStatusChanged(int status,Object obj) {
			
		}
		
		
	};
}

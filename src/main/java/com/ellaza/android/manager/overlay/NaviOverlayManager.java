/*
 * Redraws route overlays from NaviManager's current routes according to the navigation status.
 * refreshRouteOverlay draws or clears the main routes, and refreshNavigatingOverlay draws or
 * clears the back routes. A listener is registered on the small map once, in the private
 * constructor. It calls refreshNavigatingOverlay for each small map event that arrives while that
 * map is visible. Both refresh methods read the same RouteOverlayManager and NaviManager
 * singletons fetched at construction.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;

/**
 * 功能: 导航路线覆盖物管理类
 * 使用介绍: 刷新路线覆盖物需要调用NaviOverlayManager#refreshRouteOverlay方法
 */
public class NaviOverlayManager {
	private final SmallMapManager mapController = SmallMapManager.getInstance();
	private final Listener.SuccinctListener naviListener = new NaviStateListener();

	private RouteOverlayManager routeOverlay;
	private NaviManager routeManager;
	
	private NaviOverlayManager(){
		routeOverlay = RouteOverlayManager.getInstance();
		routeManager = NaviManager.getInstance();
		
		mapController.addListener(naviListener);//添加导航状态监听
	}
	
	/**
	 * 刷新路线覆盖物
	 */
	public void refreshRouteOverlay() {
		if(!NaviStatus.NAVI_RELATED.isActive()){
			routeOverlay.clearRoutes();
			return;
		}
		// Walk styling is used in walk navigation or when the current page is exactly one of the
		// two segment browse page classes; a subclass of either page does not match the class
		// comparison.
		final boolean isWalk = NaviStatus.NAVI_WALK.isActive()
				|| BackStackManager.getInstance().getCurrent().getClass() == RouteSegmentBrowsePage.class
				|| BackStackManager.getInstance().getCurrent().getClass() == RouteSegmentBrowseForWalkPage.class;
		// Missing routes or a missing route plan leave whatever is already drawn untouched, while
		// an inactive status clears the routes.
		if(routeManager.getRoutes()==null||routeManager.getRoutePlan()==null){
			return;
		}
		routeOverlay.setRoutes(routeManager.getRoutes(), routeManager.getRouteIndex(), isWalk);
	}
	
	/**
	 * 刷新导航中的路线覆盖物
	 */
	public void refreshNavigatingOverlay() {
		if(!NaviStatus.NAVIGATING.isActive()){
			routeOverlay.clearBackRoutes();
			return;
		}
		if(routeManager.getRoutes()==null||routeManager.getRoutePlan()==null){
			return;
		}
		routeOverlay.setBackRoutes(routeManager.getRoutes(), routeManager.getRouteIndex());
	}
	
	
	
	/**
	 * 静态内部类，主要保持NaviOverlayManager单例对象只被创建一次。
	 */
	private static final class InstanceHolder {
		private static final NaviOverlayManager INSTANCE = new NaviOverlayManager();
	}

	/**
	 * 获取NaviOverlayManager单例对象实例
	 * @param 无
	 * @return NaviOverlayManager实例对象
	 */
	public static NaviOverlayManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	// -------------- LISTENERS -------------

	/**
	 * 内部监听类，主要实现SuccinctListener的回调方法onEvent。
	 */
	private	class NaviStateListener implements Listener.SuccinctListener{
		@Override
		public void onEvent() {
			// Events while the small map is hidden are dropped, so its back routes are only
			// brought up to date by the next event that arrives while it is visible.
			if (mapController.isVisible()) {
				refreshNavigatingOverlay();
			}
		}
	}
}

package com.ellaza.android.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 算路请求。
 * <p>	
 * 封装经由点、监听器及导航配置。
 */
public class NaviRoutePoiRequest {
	
	private boolean done;
	
	private RoutePoisInfo routePois;
	
	private NaviConfig naviConfig;
	
	private Listener.GenericListener<RouteEventInfo> listener;
	
	private final RouteTaskScheduler manager = RouteTaskScheduler.getInstance();
	
	/**
	 * Instantiates a new navi route poi request.
	 * 
	 * @param pois the pois
	 * @param listener the listener
	 */
	public NaviRoutePoiRequest(@NonNull RoutePoisInfo pois, @NonNull Listener.GenericListener<RouteEventInfo> listener) {
		this.routePois = RoutePoisInfo.clonePoisInfo(pois);
		this.routePois.getRoutePlan().setTransportationType(pois.getRoutePlan().getTransportationType());
		this.routePois.getRoutePlan().setRoutePreference(pois.getRoutePlan().getRoutePreference());
		this.routePois.getRoutePlan().enablePhysicalRestriction(pois.getRoutePlan().isPhysicalRestrictionEnabled());
		this.routePois.getRoutePlan().enableRegulationCondition(pois.getRoutePlan().isRegulationConditionEnabled());
		this.routePois.getRoutePlan().enableTimeCondition(pois.getRoutePlan().isTimeConditionEnabled());
		if (pois.getRoutePlan().getVehicleInfo() != null) {
			this.routePois.getRoutePlan().setVehicleInfo(pois.getRoutePlan().getVehicleInfo());
		}
		this.listener = listener;
	}
	
	/**
	 * Instantiates a new navi route poi request.
	 * 
	 * @param pois the pois
	 * @param listener the listener
	 * @param config the config
	 */
	public NaviRoutePoiRequest(@NonNull RoutePoisInfo pois, @NonNull Listener.GenericListener<RouteEventInfo> listener, @Nullable NaviConfig config) {
		this(pois, listener);
		this.naviConfig = config;
	}
	
	/**
	 * Can route.
	 * 
	 * @return true, if successful
	 */
	public boolean canRoute() {
		return manager.cancelTask(this);
	}
	
	/**
	 * Gets the listener.
	 * 
	 * @return the listener
	 */
	@NonNull
	public Listener.GenericListener<RouteEventInfo> getListener() {
		return listener;
	}
	
	/**
	 * Gets the naviConfig.
	 * 
	 * @return the naviConfig
	 */
	@Nullable
	public NaviConfig getNaviConfig() {
		return naviConfig;
	}
	
	/**
	 * Gets the RoutePois 经由点结构.
	 * 
	 * @return the RoutePois
	 */
	@NonNull
	public RoutePoisInfo getRoutePois() {
		return routePois;
	}
	
	/**
	 * Checks if is done.
	 * 
	 * @return true, if is done
	 */
	public boolean isDone() {
		return done;
	}
	
	/**
	 * Checks if is valid.
	 * 
	 * @return true, if is valid
	 */
	public boolean isValid() {
		return manager.containsTask(this);
	}
	
	/**
	 * Notify event.
	 * 
	 * @param event the event
	 */
	public void notifyEvent(RouteEventInfo event) {
		if (listener != null) {
			listener.onEvent(event);
		}
	}
}

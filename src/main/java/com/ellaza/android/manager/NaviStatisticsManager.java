/*
 * Records destination statistics for one navigation run in the shared NaviDestinationCollector.
 * uploadDestinations opens a run: it resets the collector, fills the start and end POIs from
 * NaviManager's route and stamps the start time in seconds. reportUserStatistics later adds the
 * end time, remaining distance, user id, GUID and a fixed tag. It then collects under a key read
 * from resources at class load and resets the collector. The enabled flag is only stored and
 * returned; neither recording method reads it.
 */
package com.ellaza.android.manager;

import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.login.UserInfo;

/**
 * <p>零散的导航统计信息功能管理类。<p>
 *
 */
public class NaviStatisticsManager {
	/**上报所需key*/
	private static final String destinationCollectKey = GlobalUtil.getResources().getString(R.string.navi_statistics_destination_collect_key);
	
	/**功能的开关*/
	private static boolean enabled = true;
	
	/**
	 * 上报用户导航统计信息。
	 */	
	public static void reportUserStatistics() {
		NaviDestinationCollector collector = NaviDestinationCollector.getInstance();
		// An empty collector is not reported.
		if (collector.isEmpty()) {
			return;
		}
		NaviController instance = NaviController.InstanceHolder.instance;
		NaviDataChangeEventInfo naviInfo = instance.getNaviInfo();// 导航数据
		int surplusDis = 0;
		// Remaining distance comes from live navigation info, then the planned route length, then
		// 0; the value is passed to setNaviSurplusTime.
		if (naviInfo != null) {
			surplusDis = naviInfo.getRemainingDistance();
		} else {
			RouteInfo2 routeInfo2 = instance.getRouteInfo();
			surplusDis = routeInfo2 != null ? routeInfo2.getLength() : 0;
		}
		// 目的地统计信息
		collector.setEndNaviTime(System.currentTimeMillis() / 1000);
		collector.setNaviSurplusTime(surplusDis);
		
		// 无畅行id时上报无id值
		UserInfo userInfo = LoginInfoManager.getInstance().getUserInfo();
		if (userInfo != null) {
			collector.setUserId(userInfo.getUserId());
		}
		collector.setGuid(GUIDController.getRandomGUID(GlobalUtil.getContext()));
		collector.setInGb("g02");
		collector.collect(destinationCollectKey);
		// The collector is reset after collecting, so the next run starts empty.
		collector.reset();
	}
	
	/**
	 * 信息封装，and设置POI信息。
	 * 
	 * @param poi POI
	 * @return POI信息对象
	 */
	private static NaviDestinationCollector.PoiInfo buildDestinationInfo(Poi poi) {
		// 目的地信息
		NaviDestinationCollector.PoiInfo destInfo = new NaviDestinationCollector.PoiInfo();
		destInfo.setDestName(poi.getName());
		destInfo.setRemarkName(poi.getFitName());
		destInfo.setNid(poi.getNid());
		
		Point origPoint = poi.getPoint();
		// Points are written as "x,y", so (1163, 399) gives "1163,399", and a missing point gives
		// an empty string.
		String origPointStr = origPoint == null ? "" : String
				.format("%1$s,%2$s", origPoint.x, origPoint.y);
		destInfo.setOrigPoint(origPointStr);
		
		Point naviPoint = poi.getNaviPoint();
		String naviPointStr = naviPoint != null ? String.format("%1$s,%2$s",
				naviPoint.x, naviPoint.y) : "";
		destInfo.setNaviPoint(naviPointStr);
		
		destInfo.setDestSource(poi.getSourceType());

		return destInfo;
	}

	/**
	 * 开启或关闭功能。
	 * 
	 * @param enable 开或关标志
	 */
	public static void setEnabled(boolean enable) {
		enabled = enable;
	}
	/**
	 * 记录当前路线的起终点信息及开始导航时间。
	 * 
	 */
	public static void uploadDestinations() {
		NaviDestinationCollector collector = NaviDestinationCollector.getInstance();
		RouteInfo2 routeInfo2 = NaviManager.getInstance().getRouteInfo();
		// Without a route or either POI, the collector is not reset and keeps its earlier POIs,
		// while the start time below is still overwritten.
		if(routeInfo2 != null && routeInfo2.getStartPoi() != null && routeInfo2.getEndPoi()!=null) {
			collector.reset();
			Poi startPoi = routeInfo2.getStartPoi();
			Poi endPoi = routeInfo2.getEndPoi();
			collector.setStartPoi(buildDestinationInfo(startPoi));
			collector.setEndPoi(buildDestinationInfo(endPoi));
		}
		collector.setStartNaviTime(System.currentTimeMillis() / 1000);
	}
	
	/**
	 * 所依赖的可获取的功能的判断标志。
	 * 
	 * @return 是否开启
	 */
	public static boolean isEnabled() {
		return enabled;
	}
}

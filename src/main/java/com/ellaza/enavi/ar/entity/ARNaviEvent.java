/*
 * Integer codes 0 to 5 for navigation events: route calculation start and success, reroute,
 * arrival, and simulated navigation begin and end.
 */
package com.ellaza.enavi.ar.entity;

public class ARNaviEvent {

	public static final int NAVI_ROUTESTARTED = 0; // 开始算路
	public static final int NAVI_ROUTECOMPLETE = 1; // 算路成功
	public static final int NAVI_LEEWAY = 2; // 偏航重算触发
	public static final int NAVI_DESTARRIVED = 3; // 到达目的地
	public static final int NAVI_SIMNAVIBEGIN = 4; // 进入模拟导航
	public static final int NAVI_SIMNAVIEND = 5; // 结束模拟导航
}

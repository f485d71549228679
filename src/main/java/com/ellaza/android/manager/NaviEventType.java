/*
 * Names navigation, voice-prompt, simulated-navigation and route events.
 */
package com.ellaza.android.manager;

public enum NaviEventType {
	NAVI_TTS_BEGIN, 
	NAVI_TTS_END,
	ROUTE_TAKE,
	SIM_NAVI_BEGIN, 
	SIM_NAVI_PAUSE,
	SIM_NAVI_DISTANCE_RESET,
	SIM_NAVI_END, 
	/** 导航开始*/
	NAVI_BEGIN, 
	/** 导航结束*/
	NAVI_END,
	/** 导航完成*/ 
	NAVI_ENDED,
	ARRIVED_WAY_POINT,
	ROUTE_REMOVED,
	NEED_REROUTE
}

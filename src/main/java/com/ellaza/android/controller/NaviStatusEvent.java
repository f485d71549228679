/*
 * Abstract succinct listener that records the navigation statuses it concerns plus an inverted
 * flag; subclasses supply onEvent, and other code reads both through the getters.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 导航状态事件<br>
 */
public abstract class NaviStatusEvent implements Listener.SuccinctListener {

	/** 导航状态列表 */
	private NaviStatus[] statuses;

	private boolean inverted;

	/**
	 * 获得导航状态列表<br>
	 */
	public NaviStatus[] getStatuses() {
		return statuses;
	}
	
	public boolean isInverted() {
		return inverted;
	}

	public NaviStatusEvent(NaviStatus... sts) {
		this.statuses = sts;
	}
	
	public NaviStatusEvent(boolean inValid, NaviStatus... sts) {
		this.statuses = sts;
		this.inverted = inValid;
	}
	
}

/*
 * Contract for sending map state codes to outside apps and for switching that bridge on or off.
 */
package com.ellaza.android.manager.interaction;

public interface InteractionListener {

	public boolean isAvailable();

	public void setAvailable(boolean enabled);

	/**
	 * 注册mapStatus监听
	 */
	void registerListener();

	/**
	 * 发送当前地图状态
	 */
	void sendState(int stateName);

}

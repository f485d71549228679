package com.ellaza.android.sc.api;

/**
 * 流量监听器
 * 
 */
public interface OnTransferListener {

	/**
	 * Receives an id, a count and raw mode bytes per transfer response.
	 */
	public void onTransferResponse(String id,int count,byte[] mode);
}

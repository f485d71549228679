package com.ellaza.android.sdkota.api;

/**
 * 流量监听器
 */
public interface OnOTATransferListener {

	/**
	 * Public counterpart of OnTransferListener; DexApiManager wraps it and forwards each response.
	 */
	public void onTransferResponse(String id,int count,byte[] mode);
}

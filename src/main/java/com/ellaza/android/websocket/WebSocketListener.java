/*
 * Adapter with empty callbacks, so subclasses override only what they need; onReconnecting arrives
 * on the main thread, and the socket events arrive on OkHttp's threads.
 */
package com.ellaza.android.websocket;

import okhttp3.Response;

import okio.ByteString;

public abstract class WebSocketListener {
	
	public void onClosing(int code, String reason) {
		
	}

	public void onClosed(int code, String reason) {
		
	}

	public void onFailure(Throwable t, Response response) {
		
	}
	
	public void onTextMessage(String text) {
		
	}
	
	public void onBinaryMessage(ByteString bytes) {
		
	}

	public void onOpen(Response response) {
		
	}
	
	/**
	 * 正在重连
	 */
	public void onReconnecting() {
		
	}
}

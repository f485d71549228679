package com.ellaza.android.websocket;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * getState returns one of the WebSocketConstants STATE_ values. The send methods report with a
 * boolean whether the message was handed over.
 */
interface WebSocketClient {
	/**
	 * 
	 * 连接
	 */
	void connect();

	/**
	 * 连接是否可用
	 * 
	 * @return boolean
	 */
	boolean isConnected();

	/**
	 * 
	 * 发送
	 *
	 * @return boolean
	 */
	boolean sendBytes(ByteString bytes);

	/**
	 * 
	 * 连接状态
	 *
	 * @return int {@link WebSocketConstants#STATE_CONNECTING}
	 */
	int getState();

	/**
	 * 
	 * 关闭
	 */
	void close();

	/**
	 * 
	 * 发送
	 * 
	 * @return boolean
	 */
	boolean sendText(String text);

	/**
	 * 通道
	 * @return WebSocket
	 */
	WebSocket getWebSocket();
}

/*
 * Shared connection states and close values. CLOSED is -1, the client's starting state, while the
 * other states are non-negative.
 */
package com.ellaza.android.websocket;

public class WebSocketConstants {
	/**
	 * 连接中
	 */
	public static final int STATE_CONNECTING = 0;
	/**
	 * 开启中
	 */
	public static final int STATE_OPEN = 1;
	/**
	 * 重连中
	 */
	public static final int STATE_RECONNECTING = 2;
	/**
	 * 关闭
	 */
	public static final int STATE_CLOSED = -1;

	/**
	 * 1000 is the WebSocket normal-closure code; 1001 goes with the abnormal reason and reaches
	 * only the listener, when a graceful close is refused.
	 */
	class CloseCode {
		/**
		 * 正常关闭
		 */
		public static final int NORMAL_CLOSE_CODE = 1000;
		/**
		 * 不正常关闭
		 */
		public static final int ABNORMAL_CLOSE_CODE = 1001;
	}

	class CloseReason {
		/**
		 * 正常关闭
		 */
		public static final String NORMAL_CLOSE_REASON = "normal close";
		/**
		 * 不正常关闭
		 */
		public static final String ABNORMAL_CLOSE_REASON = "abnormal close";
	}
}

package com.ellaza.android.manager.transport.connection;

/**
 * App查找器的事件的类型 .
 */
public enum AppFinderEventType {
	// =====================<普通事件>=====================
	/**
	 * 连接成功或建立.
	 * <p>
	 * 需要使用 {@link AppFinderEvent#getConnection()}.
	 */
	CONNECTED,
	/**
	 * 一个或多个连接已经建立.
	 * <p>
	 * 需要使用 {@link AppFinderEvent#getConnections()}.
	 */
	EXIST,
	/**
	 * 连接都未建立.
	 * <p>
	 * 不需要使用基本方法.
	 */
	NONE,
	// =====================<特殊事件>=====================
	/**
	 * 检查自建连接是否有效.
	 * <p>
	 * 需要使用 {@link AppFinderEvent#getConnectionCheck()}.
	 */
	CHECK,
	/**
	 * 子类事件.
	 * <p>
	 * 需要使用 {@link AppFinderEvent#getSubEvent()}.
	 */
	SUB_EVENT,
}

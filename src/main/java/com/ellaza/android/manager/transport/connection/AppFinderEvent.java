/*
 * Carries one finder event whose base type says which payload is filled: a single connection for
 * CONNECTED, the collected list for EXIST, a ConnectionCheck for CHECK, or an enum value defined
 * by a subclass for SUB_EVENT.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import java.util.ArrayList;

/**
 * App查找器的事件信息
 */
public class AppFinderEvent<SE extends Enum<?>> extends BaseEventInfo<AppFinderEventType> {
	/**
	 * 连接，可能为null。
	 *
	 * @see AppFinderEventType#CONNECTED
	 */
	private AppFinderStep connection;
	/**
	 * 连接, 可能为null
	 *
	 * @see AppFinderEventType#EXIST
	 */
	private ArrayList<AppFinderStep> connections;
	/**
	 * 自建连接，可能为null。
	 *
	 * @see AppFinderEventType#CHECK
	 */
	private ConnectionCheck connectionCheck;
	/**
	 * 子事件类型.
	 * @see com.ellaza.android.manager.transport.connection.adbusb.AdbUsbAppFinderEventType
	 */
	private SE subEvent;

	/**
	 * Package-private, so only finder code builds the standard events and fills them through the
	 * package-private setters.
	 */
	AppFinderEvent() {
	}

	private AppFinderEvent(AppFinderEventType appFinderEventType) {
		setEvent(appFinderEventType);
	}

	/**
	 * Public entry for subclass events; it always sets the type to SUB_EVENT, e.g. new
	 * AppFinderEvent(ADB) has type SUB_EVENT and sub event ADB.
	 */
	public AppFinderEvent(SE subEvent) {
		this(AppFinderEventType.SUB_EVENT);
		this.subEvent = subEvent;
	}

	public AppFinderStep getConnection() {
		return connection;
	}

	void setConnection(AppFinderStep connection) {
		this.connection = connection;
	}

	public ArrayList<AppFinderStep> getConnections() {
		return connections;
	}

	void setConnections(ArrayList<AppFinderStep> connections) {
		this.connections = connections;
	}

	void setConnectionCheck(ConnectionCheck connectionCheck) {
		this.connectionCheck = connectionCheck;
	}


	public ConnectionCheck getConnectionCheck() {
		return connectionCheck;
	}

	public SE getSubEvent() {
		return subEvent;
	}

	public void setSubEvent(SE subEvent) {
		this.subEvent = subEvent;
	}

}

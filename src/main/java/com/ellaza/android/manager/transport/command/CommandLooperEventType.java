/*
 * Event kinds for CommandLooperEvent; only a polling failure is reported.
 */
package com.ellaza.android.manager.transport.command;

public enum CommandLooperEventType {
	
	/**
	 * 轮训操作异常
	 */
	EXCEPTION,

}

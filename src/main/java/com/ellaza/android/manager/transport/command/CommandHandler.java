/*
 * Handles one server command type; getCommandType supplies the key a looper registers it under.
 */
package com.ellaza.android.manager.transport.command;

import org.json.JSONObject;

public interface CommandHandler {

	/**
	 * <strong>每个命令对应唯一的命令处理器</strong><br/>
	 * 根据服务器返回的命令往客户端先发出命令.
	 */
	void handle(String missionToken, JSONObject json);

	/**
	 * 获取命令类型.
	 */
	String getCommandType();

}

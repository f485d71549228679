/*
 * Command built from a caller-supplied mission token whose JSON form is an empty object, so
 * serialising it carries neither a command name nor the token.
 */
package com.ellaza.android.bean.transport;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * <b>功能：</b>默认命令<br>
 */
public class DefaultCommand extends ACommand {

	public DefaultCommand(@NonNull String missionToken) {
		super(missionToken);
	}

	@Override
	public JSONObject parseToJson() {
		return new JSONObject();
	}
}

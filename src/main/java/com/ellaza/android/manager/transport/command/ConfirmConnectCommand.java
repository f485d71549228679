/*
 * Serializes a confirm-connect mission command to JSON with the command name and this command's
 * mission token. These are the same two keys the looper uses for missing commands.
 */
package com.ellaza.android.manager.transport.command;

import com.ellaza.android.bean.transport.AMissionCommand;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

public class ConfirmConnectCommand extends AMissionCommand {

	@Override
	public JSONObject parseToJson() {
		JsonObjectBuilder builder = JsonObjectBuilder.create();
		builder.put("command", "confirm_connect");
		builder.put("missionToken", this.missionToken);
		return builder.build();
	}

}

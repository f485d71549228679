/*
 * Command serialised as a "bye" message with its own mission token, which is issued by the
 * controller when the object is created.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

public class ByeCommand extends AMissionCommand {

	@Override
	public JSONObject parseToJson() {
		return JsonObjectBuilder.create()
				.put("missionToken", missionToken)
				.put("command", "bye")
				.build();
	}
}

/*
 * Command serialised as a download-cancel request carrying the mission token it received when
 * constructed.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

public class AbortDownloadCommand extends AMissionCommand {

	@Override
	public JSONObject parseToJson() {
		return JsonObjectBuilder.create()
				.put("command", "/datastore/download_cancel")
				.put("missionToken", missionToken)
				.build();
	}
}

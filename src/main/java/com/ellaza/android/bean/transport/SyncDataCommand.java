/*
 * Builds the JSON message for a mission command, pairing the inherited missionToken with a fixed
 * command path.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

public class SyncDataCommand extends AMissionCommand {

    @Override
    public JSONObject parseToJson() {
        return JsonObjectBuilder.create().put("missionToken", missionToken).put("command", "/datastore/local_data_info").build();
    }
}

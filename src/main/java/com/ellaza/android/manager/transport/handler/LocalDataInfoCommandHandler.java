/*
 * Handles the "/datastore/local_data_info" command by having the ServerAppManager sync local data
 * information.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.CommandHandler;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

/**
 * 描述： 获取本地数据资源的 指令( /datastore/local_data_info ).
 */
public class LocalDataInfoCommandHandler implements CommandHandler {
    @Override
    public void handle(String missionToken, JSONObject data) {
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "现在是 LocalDataInfoCommandHandler 类型的处理器正在处理");
        }
        // The missionToken is passed on so the sync can be tied to this command. The data argument
        // is not used.
        ServerAppManager.getInstance().syncLocalData(missionToken);
    }

    @Override
    public String getCommandType() {
        return "/datastore/local_data_info";
    }
}

/*
 * Handles the server's download-cancel command by forwarding it to the data sync controller.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.manager.transport.command.CommandHandler;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

public class CancelDownloadCommandHandler implements CommandHandler {
    @Override
    public void handle(String missionToken, JSONObject data) {
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "收到服务器端的停止下载命令");
        }
        // The controller singleton does the cancelling. The missionToken and data are not used
        // here.
        TransportDataSyncController.InstanceHolder.INSTANCE.cancleDownload();
    }

    @Override
    public String getCommandType() {
        return "/datastore/download_cancel";
    }
}

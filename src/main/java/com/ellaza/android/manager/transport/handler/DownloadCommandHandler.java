/*
 * Handles the server's "/datastore/download" command by starting a download from the command data.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.CommandHandler;
import com.ellaza.android.manager.transport.data_download.DataDownloadManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;

import org.json.JSONObject;

/**
 * 描述：下载指令.
 */
public class DownloadCommandHandler implements CommandHandler {
    /**
     * The key whose value is read from the server device's extras.
     */
    public static final String TOKEN_KEY = "token";

    @Override
    public void handle(String missionToken, JSONObject data) {
        if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
            String msg = " -->> missionToken = " + missionToken;
            Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
            LogUtil.printConsole(msg);
        }
        // The command's JSON goes through unchanged. The "token" extra of the current server
        // device is cast to String and passed together with the command's missionToken.
        DataDownloadManager.getInstance().startDownload(
                data,
                (String) ServerAppManager.getInstance().getServerDevice().getExtra(TOKEN_KEY),
                missionToken);
    }

    @Override
    public String getCommandType() {
        return "/datastore/download";
    }
}

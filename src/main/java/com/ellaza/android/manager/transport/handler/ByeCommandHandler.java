/*
 * Handles the "bye" command by telling the ServerAppManager to stop finding.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.CommandHandler;

import org.json.JSONObject;

/**
 * 描述：结束连接的请求.
 */
public class ByeCommandHandler implements CommandHandler {
    private final ServerAppManager transportManager;

    public ByeCommandHandler(ServerAppManager transportManager) {
        this.transportManager = transportManager;
    }

    @Override
    public void handle(String missionToken, JSONObject data) {
        // The command's token and data are ignored. Any bye has the same effect.
        transportManager.stopFinding(false);
    }

    @Override
    public String getCommandType() {
        return "bye";
    }
}

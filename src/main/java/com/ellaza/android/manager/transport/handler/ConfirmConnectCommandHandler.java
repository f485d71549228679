/*
 * Handles the "confirm_connect" command by reporting the link as established to the
 * ServerAppManager.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.CommandHandler;

import org.json.JSONObject;

/**
 * 描述：确认连接的指令.
 */
public class ConfirmConnectCommandHandler implements CommandHandler {

    private final ServerAppManager transportManager;

    public ConfirmConnectCommandHandler(ServerAppManager transportManager) {
        this.transportManager = transportManager;
    }

    @Override
    public void handle(String missionToken, JSONObject data) {
        // The command's payload is ignored. Receiving the command is enough to mark the link.
        transportManager.onLinked();
    }

    @Override
    public String getCommandType() {
        return "confirm_connect";
    }
}

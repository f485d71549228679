/*
 * TimerTask that runs when a client's heartbeat window lapses: it logs the timeout at debug level
 * and reports that client's token to the controller as disconnected.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.TimerTask;

class HeartbeatTimeoutTask extends TimerTask {

    final TransportServerController controller;
    final String clientToken;

    HeartbeatTimeoutTask(TransportServerController controller, String clientToken) {
        this.controller = controller;
        this.clientToken = clientToken;
    }

    @Override
    public void run() {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            // The 3000 here is fixed message text and matches the delay openDisconnectMonitorImpl
            // uses when it schedules this task.
            Log.i(LogTag.TRANSPORT_SERVER,
                    "clientToken: %s 对应的设备已经 %s ms没发心跳请求了,现在认为它断开连接了",
                    clientToken,
                    3000);
        }
        controller.clientDisconnected(clientToken);
    }

}

/*
 * Second connector step. On a pool thread it takes a free local port and forwards it through adb
 * to the remote port the connector accepted. On a clean exit it stores that local port on the
 * device and reports the device as found.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

class AdbUsbForwardStep implements Step<AdbUsbDeviceConnector> {
    @Override
    public void todo(final AdbUsbDeviceConnector connector) {
        GlobalThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // takePort may block until a port is free, which is why this runs on a worker
                    // thread.
                    final int port = PortPool.getInstance().takePort();
                    // e.g. serial ABC, local 60001 and remote 8000 give adb -s ABC forward
                    // tcp:60001 tcp:8000.
                    String command = "adb -s " + connector.getSerial() + " forward tcp:" + port + " tcp:";
                    SystemCommandUtil.getInstance().execute(command + connector.getPort(), new SystemCommandUtil.SimpleListener() {
                        @Override
                        public void onEvent(SystemCommandUtil.SystemCommandEventInfo event) {
                            switch (event.getEvent()) {
                                case EXIT:
                                    // Only a completed run with empty stderr applies the port;
                                    // otherwise nothing further happens.
                                    if (event.isComplete() && TextUtils.isEmpty(getErr())) {
                                        connector.applyPort(port);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

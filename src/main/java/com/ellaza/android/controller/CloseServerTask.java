/*
 * Runnable that stops the DeviceManager singleton's server when run, so the stop can be posted to
 * a handler and deferred.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.transport.DeviceManager;

class CloseServerTask implements Runnable {

    final TransportServerController controller;

    CloseServerTask(TransportServerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DeviceManager.InstanceHolder.INSTANCE.stopServer();
    }
}

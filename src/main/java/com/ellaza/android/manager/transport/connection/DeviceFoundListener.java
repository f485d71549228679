/*
 * Receives a device once its port has been set on it.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.manager.transport.ServerDevice;

public interface DeviceFoundListener {
    void onDeviceFound(ServerDevice device);
}

/*
 * Start and stop contract that UsbAccessoryConnector drives on the accessory link.
 */
package com.ellaza.android.aoa;

public interface AccessoryTransport {
	void start();
	void stop();
}

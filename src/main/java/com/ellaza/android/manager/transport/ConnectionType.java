/*
 * The two ways a device can be attached: adb over USB, or Wi-Fi.
 */
package com.ellaza.android.manager.transport;

enum ConnectionType {
    ADB_USB, WIFI
}

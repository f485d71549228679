/*
 * Sub-event kinds the adb USB finder reports when a search ends before any device is connected.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

public enum AdbUsbAppFinderEventType {
    /**
     * 无连接线.
     */
    WIRING,
    /**
     * adb无效.
     */
    ADB,
    /**
     * 调试模式
     */
    DEBUG,
}

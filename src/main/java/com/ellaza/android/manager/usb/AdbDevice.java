/*
 * Holds one adb-attached device: its serial and state from the device listing, the host port and
 * on-device server port used for TCP forwarding, and whether forwarding has been set up.
 */
package com.ellaza.android.manager.usb;

public class AdbDevice {
    /**
     * -1 marks a port that has not been assigned yet.
     */
    public static final int UNSET_PORT = -1;
    private String deviceId;
    private String state;
    private int serverPort = UNSET_PORT;
    private int port = UNSET_PORT;
    private boolean forwarded = false;

    public AdbDevice(String deviceId, String state) {
        this.deviceId = deviceId;
        this.state = state;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPort() {
        return port;
    }

    public int getServerPort() {
        return serverPort;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    /**
     * Write-once: the value is taken only while the port is still UNSET_PORT, so later calls are
     * ignored; setServerPort follows the same rule.
     */
    public void setPort(int port) {
        if (this.port == UNSET_PORT) {
            this.port = port;
        }
    }

    public void setServerPort(int serverPort) {
        if (this.serverPort == UNSET_PORT) {
            this.serverPort = serverPort;
        }
    }

    @Override
    public String toString() {
        return "Device{" +
                "deviceId='" + deviceId + '\'' +
                ", state='" + state + '\'' +
                ", serverPort=" + serverPort +
                ", port=" + port +
                ", isForwarded=" + forwarded +
                '}';
    }
}

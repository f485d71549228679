/*
 * Describes a server app reachable over ADB/USB or Wi-Fi: its host, port, device id, connection
 * type, and a map of extra values such as the token.
 */
package com.ellaza.android.manager.transport;

import java.util.HashMap;

public class ServerDevice {

    /**
     * Sentinel meaning no port yet; setPort replaces it only once.
     */
    public static final int NO_PORT = -1;


    private String host;

    private int port = NO_PORT;

    private String deviceId;

    private ConnectionType mode;

    private ServerDevice(){
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Holds values such as the "token" string that ServerAppManager reads; getExtra returns null
     * for a missing key.
     */
    private HashMap<String, Object> extras = new HashMap<String, Object>();

    /**
     * Uses the loopback host and leaves the port unset; the serial number becomes the device id.
     */
    public static ServerDevice createAdbUsb(String serialNumber){
        ServerDevice serverDevice = new ServerDevice();
        serverDevice.deviceId = serialNumber;
        serverDevice.host = "127.0.0.1";
        serverDevice.mode = ConnectionType.ADB_USB;
        return serverDevice;
    }

    public static ServerDevice createWifi(String host, int port){
        ServerDevice serverDevice = new ServerDevice();
        serverDevice.host = host;
        serverDevice.port = port;
        serverDevice.mode = ConnectionType.WIFI;
        return serverDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHost(){
        return host;
    }

    public int getPort(){
        return port;
    }

    public void putExtra(String key,Object value){
        extras.put(key,value);
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Only the first port sticks. After createAdbUsb, calling setPort(6280) and then setPort(6281)
     * leaves 6280, and a Wi-Fi device's port is fixed from creation.
     */
    public void setPort(int port){
        if(this.port==NO_PORT){
            this.port = port;
        }
    }

    @Override
    public String toString() {
        return "ServerDevice{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", deviceId='" + deviceId + '\'' +
                ", communicationMode='" + mode + '\'' +
                '}';
    }

}

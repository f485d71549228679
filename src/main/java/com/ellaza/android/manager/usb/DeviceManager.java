package com.ellaza.android.manager.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceManager {
    private static class DeviceHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }
    public static final String SERVER_PORT_KEY = "server_port";
    //终端设备初始化枚举状态
    public enum InitDeviceState {
        // 初始化成功
        SECCESS,
        // 未识别到手机
        NO_DEVICE,
        // 识别到手机但是未检测到开启adb
        NO_USE_DEBUG;
    }
    //终端设备初始化监听
    public static interface DeviceListener {
        /**
         * 初始化设备返回的数据集合
         *
         * @param deviceList 所有的手机设备数据
         */
        public void onDevicesResult(List<AdbDevice> deviceList, InitDeviceState state);
    }
    /**
     * Next host port to try; allocatePort advances it past each port it returns, so repeated calls
     * in one pass give increasing ports.
     */
    private int nextPort = 1024;
    private CommandExecutor executor = CommandExecutor.getInstance();
    @NonNull
    private List<AdbDevice> listDevices() {
        List<AdbDevice> devices = new ArrayList<>();
        try {
            CommandExecutor.CommandResult result = executor.execute("adb devices");
            String info = result.getOutput();
            // Output is a header line followed by one "serial<TAB>state" line per device. The
            // header has no tab and is skipped, and only state "device" is kept, so a line such as
            // "abc\tunauthorized" or "abc\toffline" is dropped.
            String[] deviceInfos = info.split("\n");
            for (String deviceInfo: deviceInfos) {
                if (deviceInfo.contains("\t")) {
                    String [] deviceStrs = deviceInfo.trim().split("\t");
                    if ("device".equals(deviceStrs[1])) {
                        devices.add(new AdbDevice(deviceStrs[0], deviceStrs[1]));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return devices;
    }

    public static DeviceManager getInstance() {
        return DeviceHolder.INSTANCE;
    }
    /**
     * Returns the first port from nextPort upward that host netstat does not list. Going past
     * 65535 resets the cursor to 1024 and throws. Each probe runs netstat again.
     */
    private int allocatePort() {
        while (!isPortFree(nextPort)) {
            nextPort++;
            if (nextPort > 65535) {
                nextPort = 1024;
                throw new RuntimeException("无可用端口");
            }
        }
        return nextPort++;
    }
        /**
         * 可优化 目前是每次遍历所有端口是否可用
         */
    private int allocateDevicePort(AdbDevice device) {
        // Always scans from 1024 and runs one adb netstat per port tried. For example, if 1024 and
        // 1025 are busy, three calls are made and 1026 is returned.
        int devicePort = 1024;
        while (!isPortFreeOnDevice(device, devicePort)) {
            devicePort++;
            if (devicePort > 65535) {
                throw new RuntimeException("无可用端口");
            }
        }
        device.setServerPort(devicePort);
        return devicePort;
    }

    private boolean isPortFree(int port) {
        boolean result = true;
        try {
            CommandExecutor.CommandResult info = executor.execute("netstat -a -n");
            String netInfo = info.getOutput();
            // A port counts as busy when ":port" appears anywhere in the output, so 1024 is also
            // busy if ":10240" is listed. Empty output counts as free, and a failed command counts
            // as busy.
            if (!StringUtil.isEmpty(netInfo) && netInfo.contains(":"+port)) {
                    result = false;
            }
            //首先判断执行返回信息是不是空，那么如果端口存在的话返回信息中如果有端口信息就说明该端口占用
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private boolean isPortFreeOnDevice(AdbDevice device, int port) {
        boolean result = true;
        try {
            String ping = "adb -s "+device.getDeviceId()+" shell netstat -a -n";
            CommandExecutor.CommandResult info = executor.execute(ping);
            String netInfo = info.getOutput();
            // Same substring test as isPortFree, but run against the netstat output of the device
            // selected by its serial.
            if (!StringUtil.isEmpty(netInfo) && netInfo.contains(":"+port)) {
                    result = false;
            }
            //首先判断执行返回信息是不是空，那么如果端口存在的话返回信息中如果有端口信息就说明该端口占用
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void setupDevice(AdbDevice device) {
        // Reuses a host port already stored on the device; otherwise allocates a new one.
        int port = device.getPort() == -1 ? allocatePort() : device.getPort();
        int devicePort = allocateDevicePort(device);
        String broadcastCmd = "adb -s "+device.getDeviceId()+" shell am broadcast -a NotifyServiceStop";
        String adbForwardCmd = "adb -s "+device.getDeviceId()+" forward tcp:" + port + " tcp:" + devicePort;
        String receiverStartCmd = "adb -s "+device.getDeviceId()+" shell am broadcast -a NotifyServiceStart";
        String startCmd = "adb -s "+device.getDeviceId()+" shell am start --ei " + SERVER_PORT_KEY + " "
                +devicePort+ " com.example.devuser.adbtest/com.example.devuser.adbtest.MainActivity";
        try {
            // The app is started first, with the device port passed as the server_port integer
            // extra. Any error output aborts here, so forwarded stays false and the host port is
            // not stored.
            CommandExecutor.CommandResult result = executor.execute(startCmd);
            if (result.hasError()) {
                return;
            }
            // The stop broadcast runs first, then the adb forward from host port to device port,
            // then the start broadcast. Their results are not inspected; the device is marked
            // forwarded once all three return.
            result = executor.execute(broadcastCmd); //停止广播
            result = executor.execute(adbForwardCmd);
            result = executor.execute(receiverStartCmd);
            device.setForwarded(true);
            device.setPort(port);
            System.out.println("端口映射完成。。");
        } catch (IOException e) {
            System.out.println("与手机通信异常" + e.getMessage());
        } catch (Exception e) {
            System.out.println("线程中断异常" + e.getMessage());
        }
    }

    private void sendMessage(String message, AdbDevice device) {
        Socket socket = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            InetAddress addr = InetAddress.getByName("127.0.0.1");
            // Connects to the host end of the adb forward, so the bytes reach the server port on
            // the device. The 12-second timeout applies only to reads.
            socket = new Socket(addr, device.getPort());
            socket.setKeepAlive(true);
            socket.setSoTimeout(12000);
            out = new BufferedOutputStream(socket.getOutputStream());
            in = new BufferedInputStream(socket.getInputStream());
            out.write(message.getBytes());
            out.flush();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the socket's output stream also closes the socket.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void initDevices(@NonNull final DeviceListener deviceListener) {
        // Resets the host port cursor so each detection pass scans from 1024 again.
        nextPort = 1024;
        //判断设备的连接状态，如果没有设备那么直接返回null
        UsbManager usbManager = (UsbManager) GlobalUtil.getContext().getSystemService(
                Context.USB_SERVICE);
        //小于版本12不支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList == null || deviceList.size() == 0) {
                deviceListener.onDevicesResult(null, InitDeviceState.NO_DEVICE);
                return;
            }
        }
        List<AdbDevice> deviceList = listDevices();
        if (deviceList.size() == 0) {
            // adb ran but listed no device in the "device" state; this is reported as NO_USE_DEBUG
            // with a null list.
            deviceListener.onDevicesResult(null, InitDeviceState.NO_USE_DEBUG);
            return;
        }
        deviceListener.onDevicesResult(deviceList, InitDeviceState.SECCESS);
    }

}

package com.ellaza.android.manager.transport;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.transport.command.ConfirmConnectCommand;
import fi.iki.elonen.NanoHTTPD;
import com.ellaza.android.net.NetworkUtils;
import com.ellaza.android.util.DateTimeUtil;
import com.ellaza.android.util.DebugToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 管理服务器与客户端设备之间的连接
 *
 */
public class DeviceManager {

    /**
     * devices is static, so every instance shares one registry. InstanceHolder.INSTANCE is the
     * shared instance.
     */
    public DeviceManager() {
    }

    /**
     * 保存所有的客户端设备的引用
     */
    private static final LinkedHashMap<String, ClientDevice> devices =
            new LinkedHashMap<String, ClientDevice>();

    /**
     * 输出所有的客户端设备
     */
    private void logConnectedDevices() {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Set<String> keys = devices.keySet();
            for (String tokenKey : keys) {
                ClientDevice clientDevice = devices.get(tokenKey);
                Log.i(LogTag.TRANSPORT_SERVER, "设备 token :%s; 是否正在连接: %s",
                        clientDevice.getToken(), clientDevice.isConnected());
            }
        }
    }

    /**
     * 清空所有的状态
     */
    private void reset() {
        // running=false lets startServer build a new server. Clearing the static map drops devices
        // for every instance.
        this.server = null;
        this.running = false;
        devices.clear();
        CommandQueueManager.InstanceHolder.INSTANCE.clearAll();
    }

    /**
     * 向指定的客户端设备(通过 token 数值来唯一指定),
     * 发送相应的指令
     *
     * @param token
     * @param command
     */
    public void sendCommand(String token, ACommand command) {
        //保存对应的命令
        CommandQueueManager.InstanceHolder.INSTANCE.enqueue(token, command);

        //通过token 取得对应的客户端
        ClientDevice clientDevice = devices.get(token);
        // The command is queued in CommandQueueManager even for an unknown token. Only a
        // registered device also keeps its own copy, which getCommand reads.
        if (clientDevice != null) {
            //保存当前待下发的命令列表
            clientDevice.addCommand(command);
        }
    }

    /**
     * 注册客户端设备
     */
    public String registerDevice(ClientDevice pad) {
        // A null pad yields a null token rather than an exception, so callers must check.
        if (pad == null) {
            return null;
        }
        String token = buildToken(pad);
        // The same device always gets the same token. A device that is already registered (it
        // handshakes again) gets a ConfirmConnectCommand.
        if (!devices.containsKey(token)) {
            ClientDevice.Builder builder = pad.newBuilder();
            builder.token(token);
            // The map holds the built copy carrying the token, not pad itself.
            devices.put(token, builder.build());
            CommandQueueManager.InstanceHolder.INSTANCE.resetDeviceQueue(token);
        } else {
            ConfirmConnectCommand command = new ConfirmConnectCommand();
            sendCommand(token, command);
        }

        return token;
    }

    /**
     * 解除 token 绑定
     */
    public void unbindDevice(String token) {
        CommandQueueManager.InstanceHolder.INSTANCE.initDeviceQueue(token);
    }

    /**
     * 通过 PAD 设备的唯一标识 {@link ClientDevice#getToken()} 来连接 PAD 端设备
     *
     * @param token
     * @return 若 token 的设备存在且此前未连接则返回 true
     */
    public boolean connectDevice(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (devices.containsKey(token)) {
            ClientDevice clientDevice = devices.get(token);
            // An already connected device returns false, so a repeated connect reports no change.
            if (!clientDevice.isConnected()) {
                clientDevice.connect();
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    logConnectedDevices();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 通过 PAD 设备的唯一标识 {@link ClientDevice#getToken()} 来断开 PAD 端设备
     *
     * @param token
     * @return 若 token 的设备存在且处于连接状态则返回 true
     */
    public boolean disconnectDevice(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (devices.containsKey(token)) {
            ClientDevice clientDevice = devices.get(token);
            if (clientDevice.isConnected()) {
                clientDevice.disConnect();
                return true;
            }
        }
        return false;
    }

    /**
     * 移除指定token 的设备
     *
     * @param token
     */
    public void removeDevice(String token) {
        // Removes the token from both the registry and the queue manager. unbindDevice touches
        // only the queue.
        devices.remove(token);
        CommandQueueManager.InstanceHolder.INSTANCE.removeDevice(token);
    }

    /**
     * 建立对应的token 作为 PAD端的身份标识
     */
    public String buildToken(ClientDevice pad) {
        // Made from the device's identity (its info, whose signature covers its device id), never
        // negative. For example, 1234567 becomes "1234567".
        int tokenInt = pad.infoStr().hashCode() & Integer.MAX_VALUE;
        return String.valueOf(tokenInt);
    }

    /**
     * 获得指定 token 设备中的某个指令
     *
     * @param commandName
     * @return 当 devices 中不包含该 token 时返回 null
     */
    @Nullable
    public ACommand getCommand(String token, String commandName) {
        if (devices.containsKey(token)) {
            return devices.get(token).getCommand(commandName);
        }
        return null;
    }

    /**
     * Client 客户端获取该服务器端对应的指令
     *
     * @param token 指定哪个设备下发命令
     * @return 对应命令的 JSON
     */
    @Nullable
    public JSONObject fetchCommands(String token) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, String.format("正在获取此 token: %s 对应的命令", token));
        }
        return CommandQueueManager.InstanceHolder.INSTANCE.getCommandsJson(token);
    }

    /**
     * 通过 token 获取对应的客户端设备
     *
     * @param token
     */
    @Nullable
    public ClientDevice getDevice(String token) {
        return devices.get(token);
    }

    /**
     * 获取第一个客户端的 token
     */
    public String getFirstToken() {
        // LinkedHashMap keeps insertion order, so this gives the earliest registered device still
        // present. It gives "" rather than null when there is none.
        Set<String> strings = devices.keySet();
        for (int i = 0; i < strings.size(); i++) {

        }
        Iterator<String> iterator = strings.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        } else {
            return "";
        }
    }


    public boolean hasDevice(String token) {
        return devices.containsKey(token);
    }

    /**
     * 判断指定 token 对应的命令中是否包含某条命令.
     *
     * @param token 设备的 token
     */
    public boolean hasCommand(String token, String key) {
        return CommandQueueManager.InstanceHolder.INSTANCE.containsCommand(token, key);
    }


    /**
     * 判断是否已经建立好了连接,这里需要去 device 中找到指定 token 对应的设备
     *
     * @param token
     */
    public boolean isDeviceConnected(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (devices.containsKey(token)) {
            ClientDevice clientDevice = devices.get(token);
            return clientDevice.isConnected();
        }
        return false;
    }

    private boolean running = false;
    private BaseHttpServer server;

    /**
     * 开启http server 服务.
     *
     * @param ipAddress 监听地址
     * @param port      监听端口
     * @param timeout   传给服务器启动的超时参数
     */
    public boolean startServer(String ipAddress, int port, int timeout) {
        // Only one server runs at a time. A call while running returns false and leaves the
        // existing server alone.
        if (!running) {
            try {
                server = new TransportServer(ipAddress, port);
                server.setServerSocketFactory(new SocketFactory());
                server.start(timeout);
                // running is set only after both server calls succeed. An exception leaves it
                // false, so a later call tries again.
                running = true;
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    final WifiManager wifiManager = (WifiManager) GlobalUtil.getContext()
                            .getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    // Addresses are logged 3 s later on the global handler, and only at debug
                    // level. This does not affect the result.
                    GlobalUtil.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String IPAddress = NetworkUtils.getWifiIpAddress(wifiManager);
                            String localApIp = NetworkUtils.getDhcpServerIp(wifiManager);
                            Log.i(LogTag.TRANSPORT_SERVER, "开启服务器,IP 地址为: %s", IPAddress);
                            Log.i(LogTag.TRANSPORT_SERVER, "开启服务器,localApIp 地址为: %s", localApIp);
                        }
                    }, 3000L);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void stopServer() {
        if (running && null != server) {
            server.stop();
            if (GlobalUtil.isDebugMode()) {
                DebugToast.showDebugToastNow("Stop Android Server");
            }
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "stop server and reset state to idle");
            }
        }
        // reset runs even when no server was running, so stopServer always clears devices and
        // queues.
        reset();
    }

    public static final class InstanceHolder {
        public static final DeviceManager INSTANCE = new DeviceManager();
    }

    public class SocketFactory implements NanoHTTPD.ServerSocketFactory {
        @Override
        public ServerSocket create() throws IOException {
            ServerSocket socket = new ServerSocket();
            // This is 1048576 bytes, or 1 MiB. It is set on an unbound ServerSocket. Java applies
            // receive buffers above 64 KiB to accepted sockets only when they are set before bind.
            socket.setReceiveBufferSize(1048576);
            return socket;
        }
    }

    /**
     * Default threading strategy for NanoHTTPD.
     * <p/>
     * <p/>
     * By default, the server spawns a new Thread for every incoming request. These are set to
     * <i>daemon</i> status, and named according to the request number. The name is useful when
     * profiling the application.
     * </p>
     */
    public class RequestDispatcher implements NanoHTTPD.AsyncRunner {

        private long requestCount;

        private final List<NanoHTTPD.ClientHandler> requests =
                Collections.synchronizedList(new ArrayList<NanoHTTPD.ClientHandler>());

        /**
         * 关闭所有正在处理的请求
         */
        @Override
        public void closeAll() {
            // copy of the list for concurrency
            for (NanoHTTPD.ClientHandler clientHandler : new ArrayList<NanoHTTPD.ClientHandler>(this.requests)) {
                // closed() can remove entries while this loop runs. The snapshot keeps the iteration
                // valid.
                clientHandler.close();
            }
        }

        /**
         * 移除已结束的请求
         */
        @Override
        public void closed(NanoHTTPD.ClientHandler clientHandler) {
            this.requests.remove(clientHandler);
        }

        /**
         * 在新的守护线程中处理请求
         */
        @Override
        public void exec(NanoHTTPD.ClientHandler connectionRequest) {
            // The count only numbers thread names, so #1 is the first request served.
            this.requestCount++;
            Thread t = new Thread(connectionRequest);
            // Daemon threads do not keep the process alive for requests still open at shutdown.
            t.setDaemon(true);
            t.setName("NanoHttpd Request Processor (#" + this.requestCount + ")");
            // Added before start() so the finished thread cannot call closed() before the entry exists,
            // which would leave a stale entry behind.
            this.requests.add(connectionRequest);
            t.start();
        }

        /**
         * Returns the live synchronized list. Code iterating it must synchronize on the list
         * itself.
         */
        public List<NanoHTTPD.ClientHandler> getRequests() {
            return requests;
        }
    }


}

/*
 * Runs the server side of the device link: it looks for a free port from
 * TransportConstants.ADB_PORTS on a single-thread executor, starts the DeviceManager server and
 * the multicast broadcast, and tracks which connected client is the target. Many public operations
 * are thin wrappers that build an AspectJ JoinPoint and hand a closure to TraceAspect's around
 * advice, while the logic sits in matching static Impl methods. Heartbeats are watched with one
 * java.util.Timer per client token, whose 3000 ms task marks the client disconnected unless it is
 * cancelled first. The target token is guarded by tokenLock and the port cursor by portLock, and
 * one shared instance is reached through InstanceHolder.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.aop.trace.TraceAspect;
import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.ByeCommand;
import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.manager.transport.DeviceManager;
import com.ellaza.android.manager.transport.MulticastBroadcaster;
import com.ellaza.android.manager.transport.command.ConfirmConnectCommand;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.NetworkUtils;
import com.ellaza.android.util.DebugToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 车机互联 服务器端
 */
@TraceAnnotation
public class TransportServerController {

    /**
     * 36 symbols, 26 lowercase letters and 10 digits; generateRandomToken draws each character
     * from them uniformly and caps lengths at 35.
     */
    private static final String TOKEN_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    // aspectj 切入点
    private static JoinPoint.StaticPart clearTargetClientConnectedStatusStaticPart;
    /**
     * These static parts have no initializers, so the values initJoinPoints stores from the static
     * block below are never overwritten by field initialisation.
     */
    private static JoinPoint.StaticPart clearDisconnectedDeviceStatusStaticPart;
    private static JoinPoint.StaticPart clientSayByeStaticPart;
    private static JoinPoint.StaticPart setTargetClientTokenStaticPart;
    private static JoinPoint.StaticPart openDisconnectMonitorStaticPart;
    private static JoinPoint.StaticPart clientConnectedStaticPart;
    private static JoinPoint.StaticPart clientDisconnectedStaticPart;
    private static JoinPoint.StaticPart targetClientDisconnectedStaticPart;
    private static JoinPoint.StaticPart cancleLastDisconnectMonitorStaticPart;
    private static JoinPoint.StaticPart stopServerStaticPart;
    private static JoinPoint.StaticPart resetStateStaticPart;
    private static JoinPoint.StaticPart startServerStaticPart;

    static {
        // All twelve static parts are filled here, once per class load; every traced wrapper reads
        // its part through Factory.makeJP, and class initialisation guarantees this runs before
        // any of them.
        initJoinPoints();
    }

    /**
     * Shared by every token this class generates; SecureRandom supplies the character indexes.
     */
    private static Random random = new SecureRandom();

    /**
     * tokenLock guards every read and write of targetClientToken, which happen only in
     * getTargetClientToken and setTargetClientTokenImpl.
     */
    private static final Object tokenLock = new Object();
    /**
     * portLock guards portIndex, which nextAvailablePort advances and resetStateImpl rewinds.
     */
    private static final Object portLock = new Object();
    // 客户端从设备
    private String targetClientToken = null;
    // 端口查找任务
    private Runnable portSearchTask = new Runnable() {
        // Runs on the single-thread executor, so the port probing stays off the thread that called
        // startServer and two searches never run at the same time.
        @Override
        public void run() {
            // Probes ports in TransportConstants.ADB_PORTS order, starting after the current portIndex.
            // It stops at the first free port or when the list runs out.
            int port;
            // Example with ADB_PORTS {a, b, c} and portIndex -1: a busy and b free gives port b
            // and leaves portIndex at 1, so a later search without resetState starts at c.
            while (true) {
                port = nextAvailablePort();
                if (port == -1) {
                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "已经遍历完整个可用端口列表");
                    }
                    port = -1;
                    break;
                } else if (!isPortAvailable(port)) {
                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "此端口不可用: %s", port);
                    }
                } else {
                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "此端口可用: %s", port);
                    }
                    break;
                }
            }
            // -1 is the value nextAvailablePort returns once the index has passed the end of
            // ADB_PORTS.
            if (port == -1) {
                DebugToast.showDebugToast("创建服务器失败,无可用端口");
            } else {
                // The result of DeviceManager.startServer only decides which debug toast appears;
                // nothing is retried here after a failure.
                if (DeviceManager.InstanceHolder.INSTANCE.startServer(null, port, 30000)) {
                    DebugToast.showDebugToast("Open Android Server");
                } else {
                    DebugToast.showDebugToast("Open server failed");
                }
            }
        }
    };
    // 线程池
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // 端口的下标
    private int portIndex = -1;
    // 每个儿设备对应的一个心跳定时器
    private Map<String, Timer> heartbeatTimers = new ConcurrentHashMap<String, Timer>();

    /**
     * Builds one method-execution static part per traced method; each signature gives modifiers,
     * name, declaring type, parameter types, parameter names, thrown types and return type for the
     * method it describes, and makeJP later pairs it with this and the call's arguments.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("TransportServerController.java", TransportServerController.class);
        clearTargetClientConnectedStatusStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearTargetClientConnectedStatus",
                        "com.ellaza.android.controller.TransportServerController", "", "", "", "void"), 138);
        clearDisconnectedDeviceStatusStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearDisconnectedDeviceStatus",
                        "com.ellaza.android.controller.TransportServerController", "", "", "", "void"), 145);
        resetStateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "resetState", "com.ellaza.android.controller.TransportServerController",
                        "", "", "", "void"), 299);
        startServerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startServer", "com.ellaza.android.controller.TransportServerController",
                        "", "", "", "void"), 305);
        clientSayByeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clientSayBye", "com.ellaza.android.controller.TransportServerController",
                        "java.lang.String", "clientToken", "", "void"), 152);
        setTargetClientTokenStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setTargetClientToken",
                        "com.ellaza.android.controller.TransportServerController",
                        "java.lang.String", "targetClientToken", "", "void"), 180);
        openDisconnectMonitorStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openDisconnectMonitor",
                        "com.ellaza.android.controller.TransportServerController",
                        "java.lang.String", "clientToken", "", "void"), 241);
        clientConnectedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clientConnected", "com.ellaza.android.controller.TransportServerController",
                        "java.lang.String", "clientToken", "", "void"), 256);
        clientDisconnectedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clientDisconnected",
                        "com.ellaza.android.controller.TransportServerController",
                        "java.lang.String", "clientToken", "", "void"), 265);
        targetClientDisconnectedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "targetClientDisconnected",
                        "com.ellaza.android.controller.TransportServerController", "", "", "", "void"), 273);
        cancleLastDisconnectMonitorStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("21", "cancleLastDisconnectMonitor",
                        "com.ellaza.android.controller.TransportServerController",
                        "java.lang.String", "clientToken", "", "void"), 277);
        stopServerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "stopServer", "com.ellaza.android.controller.TransportServerController",
                        "", "", "", "void"), 287);
    }

    /**
     * Fixed length 8 is well under the cap of 35, so the debug-mode exception in
     * generateRandomToken cannot fire from here.
     */
    public String generateToken() {
        return generateRandomToken(8);
    }

    /**
     * Characters are drawn with replacement, so repeats are possible, and a zero or negative len
     * yields an empty string.
     */
    public String generateRandomToken(int len) {
        int maxLen = TOKEN_CHARS.length();
        // Lengths of 36 or more are rejected: when GlobalUtil.isDebugMode() is true this throws,
        // otherwise len is clamped to 35, so len 50 gives a 35-character token.
        if (len >= maxLen) {
            if (GlobalUtil.isDebugMode()) {
                throw new IndexOutOfBoundsException(String.format("最长支持%s位字符", maxLen - 1));
            }
            len = maxLen - 1;
        }
        StringBuilder resultBuffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // nextInt(36) returns 0 to 35, always a valid index into TOKEN_CHARS.
            resultBuffer.append(TOKEN_CHARS.charAt(random.nextInt(maxLen)));
        }
        return resultBuffer.toString();
    }

    /**
     * Falls back to DeviceManager's first token when no target is stored or the stored one is no
     * longer a known device; the stored field itself is not cleared, so it is used again if that
     * device returns.
     */
    public String getTargetClientToken() {
        synchronized (tokenLock) {
            if (TextUtils.isEmpty(targetClientToken)) {
                return DeviceManager.InstanceHolder.INSTANCE.getFirstToken();
            }
            if (DeviceManager.InstanceHolder.INSTANCE.hasDevice(targetClientToken)) {
                return targetClientToken;
            }
            return DeviceManager.InstanceHolder.INSTANCE.getFirstToken();
        }
    }

    /**
     * 设置 targetClientToken
     */
    public void setTargetClientToken(String targetClientToken) {
        // The state order {this, token, joinPoint} mirrors setTargetClientTokenImpl's parameters,
        // and the token is also given to makeJP so the advice can see it through getArgs.
        try {
            JoinPoint joinPoint = Factory.makeJP(setTargetClientTokenStaticPart, this, this, targetClientToken);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, targetClientToken, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerSetTargetClientTokenInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the advice, checked or not, leave this method
            // unchanged without a throws clause; every traced wrapper below ends the same way.
            throw rethrow(throwable);
        }
    }

    /**
     * 判断端口 是否可用
     */
    public boolean isPortAvailable(int port) {
        // Delegates entirely to NetworkUtils; portSearchTask calls it once for each candidate
        // port.
        return NetworkUtils.isPortAvailable(port);
    }

    /**
     * 判断目标客户端是否在线
     */
    public boolean isClientOnline() {
        // Checks the resolved target, so with no valid target stored it reports on DeviceManager's
        // first device.
        return DeviceManager.InstanceHolder.INSTANCE.isDeviceConnected(getTargetClientToken());
    }

    /**
     * 重置端口 的下标
     */
    private void resetState() {
        // Private and called only from stopServerImpl, so each stop makes the next port search
        // begin again at ADB_PORTS[0].
        try {
            JoinPoint joinPoint = Factory.makeJP(resetStateStaticPart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTracedExecution(new TransportServerResetStateInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void startServer() {
        // Like every traced wrapper, it packs {this, joinPoint} in the order its Impl method takes
        // those parameters.
        try {
            JoinPoint joinPoint = Factory.makeJP(startServerStaticPart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTracedExecution(new TransportServerStartServerInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void stopServer() {
        try {
            JoinPoint joinPoint = Factory.makeJP(stopServerStaticPart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTracedExecution(new TransportServerStopServerInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void targetClientDisconnected() {
        try {
            JoinPoint joinPoint = Factory.makeJP(targetClientDisconnectedStaticPart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerControllerTargetClientDisconnectedInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 发送命令
     */
    public boolean sendCommand(ACommand command) {
        // Sent to the resolved target token, not to any caller-chosen client; the method returns
        // true whatever DeviceManager does with the command.
        DeviceManager.InstanceHolder.INSTANCE.sendCommand(getTargetClientToken(), command);
        return true;
    }

    /**
     * Accepts a device only when the token DeviceManager builds for it equals the current target,
     * which, with no valid target stored, is DeviceManager's first token.
     */
    public boolean canAddDevice(ClientDevice device) {
        if (device == null) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "canAddDevice device 为空");
            }
            return false;
        }
        String token = DeviceManager.InstanceHolder.INSTANCE.buildToken(device);
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在要判断能否添加的设备 token 为:%s", token);
        }
        return isTargetClient(token);
    }

    public boolean isTargetClient(String clientToken) {
        // Null or empty tokens never match, even if getTargetClientToken also returns an empty
        // value.
        if (TextUtils.isEmpty(clientToken)) {
            return false;
        }
        // TextUtils.equals tolerates a null target token and then returns false for the non-empty
        // clientToken.
        return TextUtils.equals(getTargetClientToken(), clientToken);
    }

    /**
     * 取消上一次的 断开延时检查
     */
    public synchronized void cancleLastDisconnectMonitor(String clientToken) {
        // The instance lock is held for the whole traced call, including the advice around it.
        try {
            JoinPoint joinPoint = Factory.makeJP(cancleLastDisconnectMonitorStaticPart, this, this, clientToken);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, clientToken, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerCancleLastDisconnectMonitorInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void clearDisconnectedDeviceStatus() {
        try {
            JoinPoint joinPoint = Factory.makeJP(clearDisconnectedDeviceStatusStaticPart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerClearDisconnectedDeviceStatusInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void clearTargetClientConnectedStatus() {
        try {
            JoinPoint joinPoint = Factory.makeJP(clearTargetClientConnectedStatusStaticPart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerClearTargetClientConnectedStatusInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void clientConnected(String clientToken) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clientConnectedStaticPart, this, this, clientToken);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, clientToken, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerClientConnectedInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Called from HeartbeatTimeoutTask on a Timer thread and from targetClientDisconnectedImpl and
     * clientSayByeImpl, so the trace advice also wraps those paths.
     */
    public void clientDisconnected(String clientToken) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clientDisconnectedStaticPart, this, this, clientToken);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, clientToken, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerClientDisconnectedInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void clientSayBye(String clientToken) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clientSayByeStaticPart, this, this, clientToken);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, clientToken, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerClientSayByeInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void openDisconnectMonitor(String clientToken) {
        try {
            JoinPoint joinPoint = Factory.makeJP(openDisconnectMonitorStaticPart, this, this, clientToken);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, clientToken, joinPoint};
            aspect.aroundTracedExecution(
                    new TransportServerOpenDisconnectMonitorInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Setting -1 means the pre-increment in nextAvailablePort next lands on index 0.
     */
    static final void resetStateImpl(TransportServerController controller, JoinPoint joinPoint) {
        synchronized (portLock) {
            controller.portIndex = -1;
        }
    }

    static final void setTargetClientTokenImpl(TransportServerController controller, String targetClientToken,
                                               JoinPoint joinPoint) {
        // Empty tokens and tokens DeviceManager does not know are ignored, leaving the previous
        // target in place.
        synchronized (tokenLock) {
            if (!TextUtils.isEmpty(targetClientToken) &&
                    DeviceManager.InstanceHolder.INSTANCE.hasDevice(targetClientToken)) {
                controller.targetClientToken = targetClientToken;
            }
        }
    }

    static final void startServerImpl(TransportServerController controller, JoinPoint joinPoint) {
        // The port search is only queued while broadcasting starts at once, so the broadcast can
        // begin before any server is listening; portIndex is not rewound here, so starting again
        // without a stop continues after the last port tried.
        controller.executor.execute(controller.portSearchTask);
        MulticastBroadcaster.getInstance().startBroadcast();
    }

    static final void stopServerImpl(TransportServerController controller, JoinPoint joinPoint) {
        // Rewinds the port cursor first so a later startServer scans ADB_PORTS from the beginning.
        controller.resetState();
        // The ByeCommand is handed to DeviceManager for the resolved target before the close is
        // scheduled; CloseServerTask then runs on GlobalUtil's handler 100 ms later, after this
        // method has returned.
        controller.sendCommand(new ByeCommand());
        // 延迟100ms 关闭服务器
        GlobalUtil.getHandler().postDelayed(new CloseServerTask(controller), 100L);
        // Broadcasting stops immediately, not after the delay.
        MulticastBroadcaster.getInstance().stopBroadcast();
    }

    static final void targetClientDisconnectedImpl(TransportServerController controller, JoinPoint joinPoint) {
        // Resolves the target first, so with no valid target stored it is DeviceManager's first
        // device that gets disconnected; the call goes through the traced clientDisconnected
        // wrapper.
        controller.clientDisconnected(controller.getTargetClientToken());
    }

    static final void cancleLastDisconnectMonitorImpl(TransportServerController controller, String clientToken,
                                                      JoinPoint joinPoint) {
        // ConcurrentHashMap rejects null keys, so a null clientToken throws NullPointerException
        // here; unknown tokens are simply ignored.
        if (controller.heartbeatTimers.containsKey(clientToken)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "clientToken: %s 对应的设备发来了心跳请求,认为它在线",
                        clientToken);
            }
            // cancel ends the Timer and drops its pending HeartbeatTimeoutTask; removing the entry
            // afterwards lets openDisconnectMonitor start a fresh window for that token.
            controller.heartbeatTimers.get(clientToken).cancel();
            controller.heartbeatTimers.remove(clientToken);
        }
    }

    static final void clearDisconnectedDeviceStatusImpl(TransportServerController controller, JoinPoint joinPoint) {
        // Clears only when the resolved target is not connected; an online target is left alone.
        if (!controller.isClientOnline()) {
            controller.clearTargetClientConnectedStatus();
        }
    }

    static final void clearTargetClientConnectedStatusImpl(TransportServerController controller,
                                                           JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "清空目标客户端的状态");
        }
        // Removes the resolved target, so with no valid target stored it is DeviceManager's first
        // device that gets removed.
        DeviceManager.InstanceHolder.INSTANCE.removeDevice(controller.getTargetClientToken());
    }

    static final void clientConnectedImpl(TransportServerController controller, String clientToken,
                                          JoinPoint joinPoint) {
        // Nothing happens unless DeviceManager reports that the connect succeeded.
        if (DeviceManager.InstanceHolder.INSTANCE.connectDevice(clientToken)) {
            // The confirmation goes through sendCommand, which addresses the resolved target
            // rather than clientToken; after it, discovery broadcasting stops and
            // event_client_connected is posted.
            controller.sendCommand(new ConfirmConnectCommand());
            MulticastBroadcaster.getInstance().stopBroadcast();
            EventManager.getInstance().sendToCycle(R.id.event_client_connected);
        }
    }

    static final void clientDisconnectedImpl(TransportServerController controller, String clientToken,
                                             JoinPoint joinPoint) {
        // Unbinding and the event happen only when disconnectDevice returns true.
        if (DeviceManager.InstanceHolder.INSTANCE.disconnectDevice(clientToken)) {
            DeviceManager.InstanceHolder.INSTANCE.unbindDevice(clientToken);
            EventManager.getInstance().sendToCycle(R.id.event_client_disconnected);
        }
    }

    static final void clientSayByeImpl(TransportServerController controller, String clientToken,
                                       JoinPoint joinPoint) {
        // The disconnect goes through the traced wrapper; the event below is posted whether or not
        // that disconnect found the device connected.
        controller.clientDisconnected(clientToken);
        EventManager.getInstance().sendToCycle(R.id.event_client_disconnected);
    }

    static final void openDisconnectMonitorImpl(TransportServerController controller, String clientToken,
                                                JoinPoint joinPoint) {
        // Each call creates its own Timer with its own background thread; put replaces any earlier
        // entry for the same token, so cancleLastDisconnectMonitor then reaches only the newest
        // Timer.
        Timer timer = new Timer();
        // If no cancel arrives within 3000 ms, HeartbeatTimeoutTask runs on this Timer's thread; a
        // null token makes the put below throw after the task is already scheduled.
        timer.schedule(new HeartbeatTimeoutTask(controller, clientToken), 3000L);
        controller.heartbeatTimers.put(clientToken, timer);
    }

    /**
     * Advances portIndex before checking bounds, so every call uses up one slot; past the end it
     * keeps returning -1 until resetStateImpl sets the index back to -1.
     */
    private int nextAvailablePort() {
        synchronized (portLock) {
            int index = portIndex + 1;
            portIndex = index;
            if (index < TransportConstants.ADB_PORTS.length && index >= 0) {
                return TransportConstants.ADB_PORTS[index];
            }
            return -1;
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown leaves exactly as it came in; the
        // RuntimeException return type exists only so callers can write throw rethrow(...), and
        // the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Both fields hold the same object taken from SingletonHolder, so either name can be used.
     */
    public static final class InstanceHolder {
        public static final TransportServerController INSTANCE = SingletonHolder.INSTANCE;
        public static final TransportServerController instance = SingletonHolder.INSTANCE;
    }

    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialised, which the JVM does once and
         * thread-safely.
         */
        public static final TransportServerController INSTANCE = new TransportServerController();
    }

}

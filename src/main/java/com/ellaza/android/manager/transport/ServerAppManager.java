/*
 * Drives the client side of the link to a server app. It searches for the server over Wi-Fi or
 * ADB/USB, opens a command loop to the device it finds, and reports connection state to listeners
 * as ServerAppManagerEvent values. Each finder listener reports search steps: a found device goes
 * to startRunning, which stores it in serverDevice and starts a CommandLooper with its command
 * handlers, while empty results and errors lead back to searching. The shared flags useWifi,
 * stopped and linked steer these paths. useWifi remembers which search ran last, stopped blocks
 * further searching, and linked decides whether a command-loop exception is an interruption or
 * just a retry. The HTTP helpers all read serverDevice, so they assume startRunning has already
 * run.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.manager.transport.command.CommandLooper;
import com.ellaza.android.manager.transport.command.CommandLooperEvent;
import com.ellaza.android.manager.transport.command.TransportLinks;
import com.ellaza.android.manager.transport.connection.AppFinderEvent;
import com.ellaza.android.manager.transport.connection.AppFinderEventType;
import com.ellaza.android.manager.transport.connection.adbusb.AdbUsbAppFinder;
import com.ellaza.android.manager.transport.connection.adbusb.AdbUsbAppFinderEventType;
import com.ellaza.android.manager.transport.connection.wifi.WifiAppFinder;
import com.ellaza.android.manager.transport.connection.wifi.WifiAppFinderEventType;
import com.ellaza.android.manager.transport.handler.ByeCommandHandler;
import com.ellaza.android.manager.transport.handler.CancelDownloadCommandHandler;
import com.ellaza.android.manager.transport.handler.ConfirmConnectCommandHandler;
import com.ellaza.android.manager.transport.handler.DownloadCommandHandler;
import com.ellaza.android.manager.transport.handler.LocalDataInfoCommandHandler;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAppManager {
    /**
     * Filled by addListener; every state change below reaches these listeners through conveyEvent.
     */
    private final WeakGenericListeners<ServerAppManagerEvent> listeners= new WeakGenericListeners<ServerAppManagerEvent>();

    private AdbUsbAppFinder adbUsbFinder = AdbUsbAppFinder.getInstance();
    private WifiAppFinder wifiFinder = WifiAppFinder.getInstance();
    /**
     * Set by startRunning and read by every HTTP call, including LocalDataSyncCallback, for the
     * host, the port and the "token" extra.
     */
    ServerDevice serverDevice;
    /**
     * Created with its handlers on the first startRunning, then restarted as is or replaced
     * through cloneForServer when the server changes.
     */
    private CommandLooper commandClient;
    private CommandEventListener commandListener = new CommandEventListener();
    /**
     * True from onLinked until the next stopFinding or command-loop exception.
     */
    private boolean linked =false;
    /**
     * Selects which search resumeFinding repeats. It starts true, so a resume before any explicit
     * search uses Wi-Fi.
     */
    private boolean useWifi = true;
    final DatastoreController2 controller = DatastoreController2.getInstance();

    /**
     * 停止搜索APP
     */
    private volatile boolean stopped = false;
    /**
     * 计数。
     */
    private volatile int debugCount = 0;

    private ServerAppManager() {

    }

    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final ServerAppManager instance = new ServerAppManager();
    }

    public static ServerAppManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @return
     *  返回本机数据实时json串
     */
    final String getLocalDataJson() {
        return controller.getDataJson();
    }

    /**
     * 发送停止同步请求
     */
    private  void sendBye(){
        // Response and failure are both ignored, so the server is told once with no retry.
        HttpClient.sendOnThreadPool(new HttpCallback() {
            @Override
            public void prepareRequest(HttpRequest request) {
                // getInstance returns this same manager, so both the URL and the token header come
                // from the current serverDevice. "/" + BYE_ACTION equals BYE_PATH.
                String url =TransportLinks.buildUrl(ServerAppManager.getInstance().getServerDevice(),"/" + TransportConstants.BYE_ACTION);
                request.setUrl(url);
                request.setMethod(HttpMethod.POST);
                request.addHeader("app_token", (String) serverDevice.getExtra("token"));
            }

            @Override
            public void onResponse(HttpResponse response) {

            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
    }

    public void addListener(Listener.GenericListener<ServerAppManagerEvent> listener){
        listeners.add(listener);
    }



    /**
     * Handles ADB/USB finder events. Its retries go through resumeFinding, so they stop once
     * stopped is set.
     */
    private class AdbUsbAppFinderListener extends AbstractConnectionListener<AppFinderEvent<AdbUsbAppFinderEventType>> {

        @Override
        public void onDeviceFound(ServerDevice device) {
            // Unlike the Wi-Fi listener, this one leaves the finder's listener in place when a
            // device is found.
            startRunning(device);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onEvent(AppFinderEvent<AdbUsbAppFinderEventType> appFinderEvent) {
            AppFinderEventType event = appFinderEvent.getEvent();
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
                String msg = " -->> serverAppManager adbUsbListener event = " + event;
                Log.d(LogTag.TRANSPORT_CLIENT_ADB, msg);
                LogUtil.printConsole(msg);
            }
            // Any event other than the DEBUG sub-event resets the count, so debugCount counts only
            // consecutive DEBUG events.
            if (event != AppFinderEventType.SUB_EVENT || appFinderEvent.getSubEvent() != AdbUsbAppFinderEventType.DEBUG) {
                debugCount = 0;
            }
            switch (event) {
                case NONE:
                    // Nothing was found: search again in the mode useWifi selects, unless stopped
                    // is set, then tell listeners.
                    resumeFinding();
                    listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.NONE));
                    break;
                case CHECK:
                    dispatchCommand(appFinderEvent.getConnectionCheck());
                    break;
                case CONNECTED:
                    handleConnection(appFinderEvent.getConnection());
                    break;
                case SUB_EVENT:
                    switch (appFinderEvent.getSubEvent()) {
                        case DEBUG:
                            // The post-increment compares the old value. With RETRY_COUNT 3, the
                            // first three consecutive DEBUG events see 0, 1 and 2, and each
                            // schedules a retry after 1000 ms. The fourth sees 3, notifies
                            // listeners with DEBUG and resets the count.
                            if (debugCount++ >= TransportConstants.RETRY_COUNT) {
                                listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.DEBUG));
                                debugCount = 0;
                            } else {
                                GlobalUtil.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resumeFinding();
                                    }
                                }, 1000);
                                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
                                    String msg = " -->> debug count = " + debugCount;
                                    Log.d(LogTag.TRANSPORT_CLIENT_ADB, msg);
                                    LogUtil.printConsole(msg);
                                }
                            }
                            break;
                        case ADB:
                            listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.ADB));
                            break;
                        case WIRING:
                            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
                                Log.d(LogTag.TRANSPORT_CLIENT, " -->> WIRING");
                                LogUtil.printConsole(" -->> WIRING");
                            }
                            // Retries after 500 ms and tells listeners at once; this case has no
                            // retry limit.
                            GlobalUtil.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resumeFinding();
                                }
                            }, 500);
                            listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.WIRING));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Stores the device first so that later HTTP calls target it, then reads its host, port and
     * "token" extra. A token that is not a String fails the cast.
     */
    private void startRunning(ServerDevice serverDevice) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            String msg = " -->> startRunning";
            Log.d(LogTag.TRANSPORT_SERVER, msg);
            LogUtil.printConsole(msg);
        }
        this.serverDevice = serverDevice;
        String host = serverDevice.getHost();
        int port = serverDevice.getPort();
        String token = (String) serverDevice.getExtra("token");

        // The five command handlers are registered only when the looper is first created. A looper
        // that already matches this host, port and token is simply started again.
        if (commandClient == null) {
            commandClient = new CommandLooper(host, port, token);

            commandClient.setListener(commandListener);
            commandClient.registerHandler(new LocalDataInfoCommandHandler());

            commandClient.registerHandler(new DownloadCommandHandler());
            commandClient.registerHandler(new ByeCommandHandler(this));
            commandClient.registerHandler(new CancelDownloadCommandHandler());
            commandClient.registerHandler(new ConfirmConnectCommandHandler(this));
        } else if (!commandClient.matches(host, port, token)) {
            // A different server replaces the looper with the result of cloneForServer before
            // start is called.
            commandClient = commandClient.cloneForServer(host, port, token);
        }
        commandClient.start();
    }

    private class WifiAppFinderListener extends AbstractConnectionListener<AppFinderEvent<WifiAppFinderEventType>> {

        @Override
        public void onDeviceFound(ServerDevice device) {
            // The Wi-Fi finder's listener is cleared before the connection starts.
            wifiFinder.clearListener();
            startRunning(device);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onEvent(AppFinderEvent<WifiAppFinderEventType> appFinderEvent) {
            AppFinderEventType event = appFinderEvent.getEvent();
            if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                Log.is(LogTag.LINK, " -->> WifiListener onEvent, event = " + event);
            }
            switch (event) {
                case NONE:
                    // Calls findWifiApp directly rather than resumeFinding, so the search restarts
                    // even if stopped was set, because findWifiApp clears it.
                    findWifiApp();
                    listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.NONE));
                    break;
                case CHECK:
                    dispatchCommand(appFinderEvent.getConnectionCheck());
                    break;
                case CONNECTED:
                    handleConnection(appFinderEvent.getConnection());
                    break;
                case SUB_EVENT:
                    switch (appFinderEvent.getSubEvent()) {
                        case WIFI_DISCONNECT:
                            listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.NO_WIFI));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    }


    private void resumeFinding() {
        // When stopped is set, this only logs; searching stays idle until findWifiApp or
        // findAdbUsbApp is called again.
        if (stopped) {
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
                String msg = " -->> 检测已经停止";
                Log.d(LogTag.TRANSPORT_CLIENT, msg);
                LogUtil.printConsole(msg);
            }
        } else if (useWifi) {
            findWifiApp();
        } else {
            findAdbUsbApp();
        }
    }

    /**
     * 停止命令链接；已连接时根据 sendBye 通知服务端或重新搜索，未连接时停止搜索服务器 APP
     */
    public void stopFinding(boolean sendBye){
        // The command loop is stopped in every case before the linked state is checked.
        if(commandClient!=null){
            commandClient.stop();
        }
        if(linked){
            linked = false;
            // Leaving on purpose: stopped keeps later resumes from searching, and the server is
            // told with a bye request.
            if(sendBye){
                stopped = true;
                sendBye();
            }else{
                // The server left: listeners are told, and searching resumes in the last mode.
                listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.SERVER_EXIT_FIND));
                resumeFinding();
            }
        }else{
            // Not linked: resumes are blocked and the listeners of both finders are cleared.
            stopped = true;
            adbUsbFinder.clearListener();
            wifiFinder.clearListener();
        }

    }

    /**
     *通过 adb 搜索服务器 APP
     */
    public void findAdbUsbApp() {
        // Both search entry points clear stopped.
        stopped = false;
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
            Log.ds(LogTag.TRANSPORT_CLIENT, " -->> findAdbUsbApp");
            LogUtil.printConsole(" -->> findAdbUsbApp");
        }
        // Marks ADB/USB as the mode for later resumeFinding calls; each request gets a new
        // listener.
        useWifi = false;
        adbUsbFinder.request(new AdbUsbAppFinderListener());
    }

    /**
     * 通过调用指定接口来搜索mini服务器APP，从而获取建立命令链接的服务器对象
     */
    public void findWifiApp() {
        stopped = false;
        useWifi = true;
        wifiFinder.request(new WifiAppFinderListener());
    }

    /**
     * 返回服务器
     * @return
     *  服务端
     */
    public ServerDevice getServerDevice() {
        return serverDevice;
    }

    /**
     * 检测是否连接成功
     * @return
     *  true 已经连接
     *  false 未连接
     */
    public boolean isLinked() {
        return linked;
    }


    /**
     * 已连接回调
     */
    public void onLinked() {
        //改变连接标记
        linked = true;
        // linked is set before the event, so listeners that call isLinked see true.
        listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.LINKED));
    }

    /**
     * 发送本机迷你商店的数据列表
     * @param list
     *  列表
     */
    public void sendDatastoreData(final String missionToken, final JSONArray list) {
        // Posts the flattened datastore list to the server; the response is only logged by its
        // status code.
        HttpClient.sendOnThreadPool(new HttpCallback() {



            @Override
            public void prepareRequest(HttpRequest request) {
                // The list is wrapped as {"data": list}, and the string form of that object is
                // sent in parameter p.
                JSONObject localDataJsonObject = new JSONObject();
                try {
                    localDataJsonObject.put("data",list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // serverDevice is read when the request is prepared, not when this method was
                // called.
                String url = "http://" + serverDevice.getHost() + ":" + serverDevice.getPort() + TransportConstants.SEND_DATA_PATH;
                request.setUrl(url);
                request.setMethod(HttpMethod.POST);
                request.addHeader(TransportConstants.APP_TOKEN_KEY, (String) serverDevice.getExtra("token"));
                request.addHeader(TransportConstants.MISSION_TOKEN_KEY, missionToken);
                request.addParam("p", String.valueOf(localDataJsonObject ));

            }

            @Override
            public void onResponse(HttpResponse response) {
                if(Log.isLoggable(LogTag.TRANSPORT_SERVER,Log.VERBOSE)){
                    Log.d(LogTag.TRANSPORT_SERVER, " -->> " + ", this = " + this + ", " + "responseCompareData = " + response.getStatusCode());
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
    }


    /**
     * 同步本机数据
     */
    public void syncLocalData(String missionToken) {
        // Starts the sync chain. LocalDataSyncCallback posts the local data, its response triggers
        // a datastore refresh, and MiniDatastoreRefreshHandler then calls sendDatastoreData with
        // this same mission token.
        HttpClient.sendOnThreadPool(new LocalDataSyncCallback(this,missionToken));
    }


    private class CommandEventListener implements Listener.GenericListener<CommandLooperEvent> {

        @Override
        public void onEvent(CommandLooperEvent commandLooperEvent) {
            // Only EXCEPTION is handled, and both branches stop the looper. A linked session
            // reports INTERRUPTED and does not search again, while an unlinked one goes back to
            // searching.
            switch (commandLooperEvent.getEvent()) {
                case EXCEPTION:
                    if (linked) {
                        commandClient.stop();
                        linked = false;
                        listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.INTERRUPTED));
                    } else {
                        commandClient.stop();
                        resumeFinding();
                    }
                    break;
                default:
                    break;
            }
        }

    }
}

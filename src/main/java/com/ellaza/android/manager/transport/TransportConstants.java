/*
 * Holds the constants of the transport protocol between this client and the server app: endpoint
 * paths, header and JSON keys, ports, timeouts and buffer sizes. It also has one helper that
 * chooses a host address from the local Wi-Fi address. Most members are compile-time constants,
 * which Java inlines into callers. The Wi-Fi manager lookup in the static initializer therefore
 * runs only when a non-constant member such as ADB_PORTS, wifiManager or resolveLocalAddress is
 * first used.
 */
package com.ellaza.android.manager.transport;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.NetworkUtils;

/**
 * The private constructor leaves the class for static use only.
 */
@SuppressWarnings("ALL")
public class TransportConstants {

    private TransportConstants() {
    }

    /**
     * ServerAppManager uses this so that listeners hear of DEBUG on the fourth consecutive
     * occurrence.
     */
    public static final int RETRY_COUNT = 3;

    public static final String ERROR_TEXT_1 = "未找到指定文件";
    public static final String ERROR_TEXT_2 = "跳过指定字节时失败";
    public static final String ERROR_TEXT_3 = "参数缺失";
    public static final String ERROR_TEXT_4 = "无权访问";
    public static final String ERROR_TEXT_5 = "未曾连接过服务器";

    /**
     * Keys of the two objects that LocalDataSyncCallback reads from the sync reply; both must be
     * present.
     */
    public static final  String LOCAL_DATA_KEY = "local_data";
    public static final  String DATASTORE_DATA_KEY ="datastore_data";

    public final static String CONFIRM_CONNECT_KEY = "confirm_connect";

    private static final String PREFIX_192 = "192.168";

    private static final String PREFIX_10 = "10.10";

    private static final String PREFIX_172 = "172.20";

    private static final String PREFIX_172_HOST= "172.20.10.1";

    private static final String HOSTAPD_HOST = "192.168.43.1";

    private static final String HOST_10_129 = "10.10.129.225";

    public static final String ANY_HOST = "0.0.0.0";

    public static final String MULTICAST_ADDRESS = "230.0.0.1";

    /**
     * 本地数据接口
     */
    public static final String LOCAL_DATA_INFO_PATH = "/datastore/local_data_info";
    /**
     * 本地数据接口
     */
    public static final String LOCAL_DATA_INFO_ROUTE = "/datastore/local_data_info";
    /**
     * 下载文件
     */
    public static final String DOWNLOAD_PATH = "/datastore/download";
    /**
     * Each ROUTE constant here holds the same string as the PATH constant before it.
     */
    public static final String DOWNLOAD_ROUTE = "/datastore/download";
    /**
     * 取消下载文件
     */
    public static final String DOWNLOAD_CANCEL_PATH = "/datastore/download_cancel";
    public static final String DOWNLOAD_CANCEL_ROUTE = "/datastore/download_cancel";
    /**
     * 完成下载文件
     */
    public static final String DOWNLOAD_FINISH_PATH = "/datastore/download_finish";
    /**
     * 下载进度
     */
    public static final String DOWNLOAD_PROGRESS_PATH = "/datastore/download_progress";
    /**
     * 停止接口
     */
    public static final String BYE_PATH = "/bye";
    /**
     * 停止字符串
     */
    public static final String BYE_ACTION = "bye";

    public static final String SEND_DATA_PATH = "/datastore/send_data";
    public static final String SEND_DATA_ROUTE = "/datastore/send_data";

    public static final String COMMANDS_PATH = "/commands";

    /**
     * Header name under which ServerAppManager sends the device's token; sendBye writes the same
     * literal directly.
     */
    public static final String APP_TOKEN_KEY = "app_token";

    public static final String APP_ID_KEY = "app_id";

    public static final String VERSION_NAME_KEY = "version_name";

    public static final String VERSION_CODE_KEY = "version_code";

    public static final String APP_NAME_KEY = "app_name";

    public static final String SIGNATURE_KEY = "signature";

    /**
     * Salt of the handshake signature: the client signs with it and the server checks with it.
     */
    public static final String SIGNATURE_SALT = "<SIGNATURE_SALT>";

    public static final String DEVICE_TYPE_KEY = "device_type";

    public static final String DEVICE_NAME_KEY = "device_name";

    public static final String DEVICE_ID_KEY = "device_id";

    public static final String RANGE_KEY = "range";

    public static final String AVAILABLE_SIZE_KEY = "availableSize";

    public static final String PROGRESS_KEY = "progress";

    public static final String REMAINING_TIME_KEY = "remainingTime";

    /**
     * Header that ties a sync request to one mission; LocalDataSyncCallback and sendDatastoreData
     * both send it.
     */
    public static final String MISSION_TOKEN_KEY = "mission_token";

    public static final String PARAM_KEY = "param";

    public static final String SOURCE_KEY = "source";
    /**
     * 数据列表
     */
    public static final String DATA_LIST_KEY = "dataList";

    public static final String COMMANDS_KEY = "commands";

    public static final String FIRST_PATH = "/first";

    public static final String CAR_DEVICE_TYPE = "car";

    public static final String MOBILE_DEVICE_TYPE = "mobile";

    public static final int DISCOVERY_PORT = 6284;

    public static final int FALLBACK_DISCOVERY_PORT = 6283;

    public static final int[] ADB_PORTS = new int[]{6280, 6281};

    /**
     * 连接超时时间
     */
    public static final int CONNECT_TIMEOUT_MS = 3 * 1000;

    /**
     * 读取数据超时时间
     */
    public static final int READ_TIMEOUT_MS = 30 * 1000;

    /**
     * 60 * 1000 = 60000 ms, twice READ_TIMEOUT_MS and twenty times CONNECT_TIMEOUT_MS.
     */
    public static final int LONG_TIMEOUT_MS = 60 * 1000;

    public static final String OK_STATUS = "ok";

    public static final String CONTENT_LENGTH_HEADER = "Content-Length";

    public static final String OCTET_STREAM_TYPE = "application/octet-stream";

    /**
     * 64 * 1024 = 65536 bytes, exactly 64 chunks of BUFFER_CHUNK_SIZE.
     */
    public static final int BUFFER_SIZE = 64 * 1024;

    public static final int BUFFER_CHUNK_SIZE = 1024;

    public static final String OPAQUE_VALUE_KEY = "CHANGEME";

    public static final String COMMAND_FIELD = "command";

    public static final String APP_TOKEN_FIELD = "appToken";

    public static final String MISSION_TOKEN_FIELD = "missionToken";

    public static final int FLAG_ENABLED = 1;

    /**
     * Masking with 0xFF turns a signed byte into 0..255 when it is widened to int; for example,
     * byte -1 becomes 255.
     */
    public static final int BYTE_MASK = 0XFF;

    /**
     * Looked up from the application context when the class is initialised, so GlobalUtil must
     * already hold a context by then.
     */
    private static final WifiManager wifiManager = ((WifiManager) GlobalUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));

    /**
     * 根据本机 wifi 地址所在网段返回热点主机地址
     */
    public static String resolveLocalAddress(){
        // Picks the host by the prefix of this device's Wi-Fi address. A PREFIX_192 address gives
        // HOSTAPD_HOST, a PREFIX_172 address gives PREFIX_172_HOST, and any other address gives
        // ANY_HOST.
        String localAddress = NetworkUtils.getWifiIpAddress(wifiManager);
        if (localAddress.startsWith(PREFIX_192)) {
            return HOSTAPD_HOST;
        } else if (localAddress.startsWith(PREFIX_172)){
            return  PREFIX_172_HOST;
        } else {
            return ANY_HOST;
        }
    }
}

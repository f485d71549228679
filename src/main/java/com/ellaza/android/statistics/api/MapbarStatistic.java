/*
 * Collects app analytics into LogRecord objects: launches, plain and key-value events, errors,
 * page traces and terminate records. It puts them on a shared queue and triggers uploads through
 * LogUploader. All state is static and shared by every caller: the session id, the current launch
 * and terminate logs, page timing and the queue. Setup runs either once through startInit, which
 * ends by draining events StatisticsManager buffered earlier, or lazily through initSdk, which
 * also opens a session with createSession. Each on* entry point and flushData records directly
 * when sdkReady is set; otherwise, under initLock, it buffers in StatisticsManager or records,
 * depending on initialized. SharedPreferences keys event_time, ter_device_time, ter_ntp_time and
 * last_sid persist across runs so a later createSession can rebuild a terminate record for an
 * earlier session.
 */
package com.ellaza.android.statistics.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.statistics.DatabaseManager;
import com.ellaza.android.statistics.DeviceInfo;
import com.ellaza.android.statistics.ErrorEvent;
import com.ellaza.android.statistics.ErrorFileWriter;
import com.ellaza.android.statistics.EventConverter;
import com.ellaza.android.statistics.EventKvRecord;
import com.ellaza.android.statistics.EventLog;
import com.ellaza.android.statistics.HashUtil;
import com.ellaza.android.statistics.LaunchLog;
import com.ellaza.android.statistics.LoggingEventQueue;
import com.ellaza.android.statistics.LogRecord;
import com.ellaza.android.statistics.LogUploader;
import com.ellaza.android.statistics.MacAddressProvider;
import com.ellaza.android.statistics.StatLifecycleInit;
import com.ellaza.android.statistics.StatLogger;
import com.ellaza.android.statistics.StatUploadThread;
import com.ellaza.android.statistics.StatisticsHelper;
import com.ellaza.android.statistics.StatisticsManager;
import com.ellaza.android.statistics.StoragePaths;
import com.ellaza.android.statistics.TerminateLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public final class MapbarStatistic{



    /** 启动日志，生命周期内只有一份 */
    public static LaunchLog launchRecord;
    /** 终端日志，生命周期（App启动到关闭）内只有一份 */
    public static TerminateLog pageSession;
    /** 事件队列，保证事件的顺序 */
    public static LinkedBlockingQueue<LogRecord> eventQueue;
    /** 接口通信需要 */
    public static String appKey;
    /**
     * Session id stamped on every record. startInit either hashes a preset value with
     * EventConverter.md5 or generates one, and createSession replaces it with a new hash each time
     * a session opens. Events arriving while it is empty are dropped by saveEvent and saveEventKv.
     */
    public static String sessionId;
    /**
     * First session id of the process; startInit and createSession assign it only while it is
     * null, so later sessions never overwrite it.
     */
    public static String firstSessionId;
    /** 渠道标识 */
    public static String channel = "market";
    /**
     * Filled from MacAddressProvider during startInit or initSdk.
     */
    public static String deviceInfo;
    /**
     * Read from GUIDController.getRandomGUID during startInit or initSdk.
     */
    public static String guid;
    /** 首次使用标记 */
    public static int firstUse;
    /** 自定义参数 */
    public static HashMap<String, String> customParams = new HashMap<String, String>();
    public static String sessionExtra;
    /**
     * Push ids keyed by category, created lazily by addPushId; stays null until the first accepted
     * id.
     */
    public static HashMap<String, String> pushIds;
    /** 一次session中，首次location数据到来的标识 */
    public static boolean launchPending = true;
    /**
     * Start time of the current page, set by recordPage and subtracted in updatePageDuration to
     * get the page's duration.
     */
    public static long pageStartTime;
    /** 等于0的时候，没有采集过页面时长数据 */
    public static long lastPageExitTime;

    /** 默认关闭 */
    public static boolean reportingEnabled = false;

    /** 是否自动捕获应用程序崩溃信息 */
    static boolean catchErrors = true;
    /**
     * Set true only at the end of startInit, inside initLock, after buffered events are drained.
     * Entry points read it under the same lock to choose between buffering in StatisticsManager
     * and recording directly.
     */
    private static boolean initialized;
    /**
     * Fast-path flag set by both startInit and initSdk; when true the entry points skip the lock
     * and record directly.
     */
    private static boolean sdkReady = false;
    /**
     * Set through setChannel and used as the meta-data key name for the channel lookup instead of
     * MAPBAR_CHANNEL, and only when channel is empty at initialization.
     */
    private static String channelOverride = null;
    /** 锁对象 */
    private static final Object initLock = new Object();
    /**
     * Each call to startInit or initSdk creates and starts a new one.
     */
    private static StatUploadThread uploadThread;
    private static boolean pendingFlag = false;
    /** Set while LogUploader's thread uploads, so only one upload runs at a time. */
    public static volatile boolean uploading;

    /**
     * Tag stored in LogRecord.logType that tells which kind of log the record's eid JSON holds.
     */
    public static enum LogType {
        /** 启动日志 */
        LAUNCH,
        /** 基本事件日志 */
        EVENT,
        /** 高级事件日志 */
        EVENTKV,
        /** 终端日志 */
        TERMINATE,
        /** 错误日志 */
        ERROR;
        /**
         * Lowercase enum name, e.g. EVENTKV gives "eventkv".
         */
        public String nameLower() {
            return name().toLowerCase();
        }
        
        /**
         * Reverses nameLower without regard to case: "terminate" or "Terminate" both give
         * TERMINATE. Null or empty input returns null after a warning, and any other unknown text
         * makes Enum.valueOf throw IllegalArgumentException.
         */
        public static LogType parseType(String typeStr) {
            if (TextUtils.isEmpty(typeStr)) {
                if (StatLogger.isEnabled()) {
                    StatLogger.warn("TextUtils.isEmpty(typeStr)");
                }
                return null;
            } else {
                return LogType.valueOf(typeStr.toUpperCase());
            }
        }
    }


    /**
     * 初始化方法，用户启动日志上传
     * @param context
     */
    protected static void startInit(Context context) {
        // Runs once: a second call only warns and returns, because initialized is set at the end.
        // Unlike initSdk it does not call createSession, so it enqueues no launch or terminate
        // record itself. The queue is created before the final drain that moves buffered events
        // into it.
        if(StatLogger.isEnabled()){
            StatLogger.info("开始初始化操作>>>startInit");
        }
        if (initialized) {
            if(StatLogger.isEnabled()){
                StatLogger.warn("已经调用过此方法了");
            }
            return;
        }
        StatisticsManager.init(context);
        // 初始化目录结构
        StoragePaths.init(context);
        // 初始化appkey
        if (TextUtils.isEmpty(appKey)) {
            // An app key set before this call is kept; otherwise it comes from the
            // MAPBAR_STAT_APPKEY manifest meta-data entry.
            appKey = StatisticsHelper.getMetaData(context, "MAPBAR_STAT_APPKEY");
        }
        // 初始化数据库
        DatabaseManager.init(context);
        StatLogger.init(context.getApplicationContext());
        StatLifecycleInit.init(context);
        /*
         * 1.初始化EventQueue， 以便接收新的事件
         */
        eventQueue = new LoggingEventQueue<LogRecord>();

        /*
         * 3.初始化基本数据，包括SessionID ，已经通信所需数据
         */
        uploadThread = new StatUploadThread();
        uploadThread.start();
        if(StatLogger.isEnabled()){
            StatLogger.info("初始化基础数据>>>initBasicData");
        }
        deviceInfo = MacAddressProvider.getMacAddress(context);
        guid = GUIDController.getRandomGUID(context);
        // firstUse is 0 when GUIDController.isFirstUsed returns true, else 1. Only the 0 case is
        // written back through GUIDController.firstUse further down.
        firstUse = (GUIDController.isFirstUsed(context, "mobstat")?0:1);
        if(StatLogger.isEnabled()){
            StatLogger.info("frist_use"+firstUse);
        }
        
        // channel starts as "market", so this meta-data lookup runs only if channel was emptied
        // before startInit. The key is the setChannel value when one was given, else
        // MAPBAR_CHANNEL.
        if (TextUtils.isEmpty(channel)) {
            String key = channelOverride == null ? "MAPBAR_CHANNEL" : channelOverride;
            channel = StatisticsHelper.getMetaData(context, key);
        }
        
        // A preset sessionId is not used raw but replaced by its EventConverter.md5 hash. An empty
        // one is generated by makeSessionId from the current time, appKey and device id.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = makeSessionId(context, appKey, System.currentTimeMillis());
            if(StatLogger.isEnabled()){
                StatLogger.info("initBasicData 方法中 resumeSid 为空，生成新的sid>>>"+sessionId);
            }
        } else {
            sessionId = EventConverter.md5(sessionId);
            if(StatLogger.isEnabled()){
                StatLogger.info("initBasicData 方法中 resumeSid 不为空时，将其进行MD5加密，结果为>>>"+sessionId);
            }
        } 
        if (firstSessionId == null) {
            firstSessionId = sessionId;
        }
        if (firstUse==0) {
            GUIDController.firstUse(context, "mobstat");
        }
        installCrashHandler(context);
        // new Handler() needs a Looper on the calling thread, so startInit must run on such a
        // thread, for example the main thread. The upload posted here runs on that thread 30 *
        // 1000 ms later and passes true, where event saves pass false.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if(StatLogger.isEnabled()){
                    StatLogger.info("调用上传方法------------------------->");
                }
                LogUploader.uploadLogs(context, true);
            }
        }, 30 * 1000);
        // sdkReady is set before the lock is taken, so entry points called from here on record
        // straight into eventQueue without waiting for the drain below.
        sdkReady = true;
        // Drains what StatisticsManager buffered into eventQueue and only then sets initialized. A
        // caller holding initLock therefore either buffers before the drain or records after it.
        synchronized (initLock) {
            // clear pending event
            StatisticsManager.drainEvents(eventQueue);
            initialized = true;
        }
    }

    /**
     * 异常发生时，只能捕获异常，并记录
     * @param context
     * @param type
     * @param summary
     * @param content
     */
    protected static void reportErrorSummary(Context context, int type, String summary, String content) {
        StringBuilder errorMsg = new StringBuilder();
        // Type 1 is labelled "anr" and any other value "error". Example: type 1, summary "S",
        // content "C" gives "anr\n!---type-summary---!\nS\n!---summary-details---!\nC", which then
        // goes through onErrorContent like any other error text.
        if (type == 1) {
            errorMsg.append("anr");
        } else {
            errorMsg.append("error");
        }
        errorMsg.append("\n!---type-summary---!\n");
        errorMsg.append(summary);
        errorMsg.append("\n!---summary-details---!\n");
        errorMsg.append(content);
        MapbarStatistic.onErrorContent(context, errorMsg.toString());
    }

    /**
     * 此方法用来处理{@link MapbarStatistic#onErrorContent(Context, String)}
     * @param context
     * @param content
     */
    private static void saveError(Context context, String content) {
        // Null or empty content is ignored. Otherwise the text becomes an ERROR record in
        // eventQueue, tagged with the current session id. event_time is saved so a later
        // createSession can see activity after the last terminate time.
        if (!TextUtils.isEmpty(content)) {
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.timestamp = System.currentTimeMillis();
            errorEvent.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
            errorEvent.content = content;
            LogRecord record = new LogRecord();
            record.sid = MapbarStatistic.sessionId;
            record.logType = LogType.ERROR;
            record.eid = errorEvent.toJson();
            eventQueue.add(record);
            // 设置sharedpreference，用来保存应用程序运行日志的事件，依此来判断，程序崩溃或者强杀时，Terminate数据是否丢失
            SharedPreferences.Editor editor = StatisticsHelper.getPreferences(context).edit();
            editor.putLong("event_time", errorEvent.timestamp);
            editor.commit();
            if(StatLogger.isEnabled()){
                StatLogger.debug("收集错误数据，并存入数据库");
            }
        }
    }
    /** APP在运行过程中触发的事件 */
    protected static void onEvent(final Context context, String key, String label, int accumulation, long duration, long accessTime) {
        if(StatLogger.isEnabled()){
            StatLogger.info(" 对外接口onEvent()方法的实现，所有的onEvent()API，重载复用该方法>>>onEvent  406");
        }
        // Same dispatch as the other entry points. Before startInit finishes,
        // StatisticsManager.recordEvent buffers the event without accessTime, which it does not
        // take.
        if (sdkReady) {
            saveEvent(context, key, label, accumulation, duration, accessTime);
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.recordEvent(context, key, label, accumulation, duration);
                } else {
                    saveEvent(context, key, label, accumulation, duration, accessTime);
                }
            }
        }
    }

    /** APP在运行过程中触发的带参数的事件 */
    protected static void onEventKv(Context context, String eventId, HashMap<String, String> kv, long duration) {
        if(StatLogger.isEnabled()){
            StatLogger.info(" 对外接口onEventKv()方法的实现，所有的onEventKv()API，重载复用该方法>>>onEventKv  479");
        }
        // Same dispatch as onEvent, with StatisticsManager.recordKeyValueEvent as the buffer
        // before initialization.
        if (sdkReady) {
            saveEventKv(context, eventId, kv, duration);
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.recordKeyValueEvent(context, eventId, kv, duration);
                } else {
                    saveEventKv(context, eventId, kv, duration);
                }
            }
        }
    }
    /**
     * eventkv保存
     * @param context
     * @param eventId
     * @param kv
     */
    private static void saveEventKv(Context context, String eventId, HashMap<String, String> kv, long duration) {
        // initSdk runs here only when sdkReady is false and the app is in the foreground; that
        // lazy path opens a session through createSession.
        if (!sdkReady && StatisticsHelper.isAppInForeground(context)) {
            initSdk(context);
        }
        // 没有初始化时，不响应
        if (TextUtils.isEmpty(sessionId)) {
            // Without a session id the event is dropped, e.g. when the foreground check above
            // skipped initSdk.
            return;
        }
        EventKvRecord event = new EventKvRecord();
        event.deviceTime = System.currentTimeMillis();
        event.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
        event.sid = MapbarStatistic.sessionId;
        if (!TextUtils.isEmpty(eventId)) {
            // Ids longer than 50 characters keep only their first 50; an empty id leaves eid
            // unset.
            event.eid = eventId.length() > 50 ? eventId.substring(0, 50) : eventId;
        }
        if (kv != null) {
            // 遍历键的副本，以便在循环中修改map
            for (String key : new ArrayList<String>(kv.keySet())) {
                if (key.length() > 50) {
                    String tempKey = key.substring(0, 50);
                    String value = kv.get(key);
                    kv.remove(key);
                    kv.put(tempKey, value);
                }
            }
            // params refers to kv itself, so the caller's map and the event share one object.
            event.params = kv;
        }
        // Negative durations are recorded as 0.
        event.du = duration < 0 ? 0 : duration;
        String key = event.toJson();
        if(StatLogger.isEnabled()){
            StatLogger.info(key);
        }
        LogRecord record = new LogRecord();
        record.sid = MapbarStatistic.sessionId;
        record.logType = LogType.EVENTKV;
        record.eid = key;
        eventQueue.add(record);
        // 设置sharedpreference，用来保存应用程序运行日志的事件，依此来判断，程序崩溃或者强杀时，Terminate数据是否丢失
        SharedPreferences.Editor editor = StatisticsHelper.getPreferences(context).edit();
        editor.putLong("event_time", event.deviceTime);
        // 将数据置sharedpreference中
        editor.commit();
        // 执行上传
        LogUploader.uploadLogs(context, false);
        if(StatLogger.isEnabled()){
            StatLogger.debug("收集eventKv数据，并存入数据库");
        }
    }

    /**
     * 异常发生时，只能捕获异常，并记录
     * @param context
     * @param e
     */
    protected static void onException(Context context, Exception e) {
        if(StatLogger.isEnabled()){
            StatLogger.info("异常发生时，捕获的异常，不能为空，否则不收集该异常数据>>>onError  608");
        }
        // Same dispatch as onEvent, with StatisticsManager.recordException as the buffer before
        // initialization.
        if (sdkReady) {
            saveException(context, e);
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.recordException(context, e);
                } else {
                    saveException(context, e);
                }
            }
        }
    }

    /**
     * 发生错误后，只需要记录异常，并且将异常信息保存，提供给用户分析原因
     * @param context
     * @param content
     */
    protected static void onErrorContent(Context context, String content) {
        if(StatLogger.isEnabled()){
            StatLogger.info("对外接口onError(Context context, String content)方法的实现， 收集特定的异常>>>onError  558");
        }
        // Same dispatch as onEvent, with StatisticsManager.recordErrorMessage as the buffer before
        // initialization.
        if (sdkReady) {
                saveError(context, content);
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.recordErrorMessage(context, content);
                } else {
                    saveError(context, content);
                }
            }
        }
    }

    protected static void addPushId(String category, String id) {
        if(StatLogger.isEnabled()){
            StatLogger.info("addPushId" + id);
        }
        // Empty category or id is ignored. Both are cut to 50 characters, and a later id for the
        // same category replaces the earlier one.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(id)) {
            return;
        }
        if (pushIds == null) {
            pushIds = new HashMap<String, String>();
        }
        if (category.length() > 50) {
            category = category.substring(0, 50);
        }
        if (id.length() > 50) {
            id = id.substring(0, 50);
        }
        pushIds.put(category, id);
    }

    /**
     * 将异常的堆栈信息作为错误日志存入队列
     * @param context
     * @param e
     */
    private static void saveException(Context context, Exception e) {
        // A null exception is ignored. The full stack trace, printed into a string, becomes the
        // error content; queueing and the event_time write match saveError.
        if (e != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.timestamp = System.currentTimeMillis();
            errorEvent.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
            errorEvent.content = sw.toString();
            LogRecord record = new LogRecord();
            record.sid = MapbarStatistic.sessionId;
            record.logType = LogType.ERROR;
            record.eid = errorEvent.toJson();
            eventQueue.add(record);
            // 设置sharedpreference，用来保存应用程序运行日志的事件，依此来判断，程序崩溃或者强杀时，Terminate数据是否丢失
            SharedPreferences.Editor editor = StatisticsHelper.getPreferences(context).edit();
            editor.putLong("event_time", errorEvent.timestamp);
            editor.commit();
            if(StatLogger.isEnabled()){
                StatLogger.debug("收集错误数据，并存入数据库");
            }
        }
    }

    /**
     * 生成SessionID，用于标识某次app启动，同一次启动的所有数据共享SessionID
     * 
     * @param context
     * @param apkKey
     * @param timeStamp
     * @return
     */
    private static String makeSessionId(Context context, String apkKey, long timeStamp) {
        if(StatLogger.isEnabled()){
            StatLogger.info("makeSessionID  939");
        }
        // String concatenation turns a null appKey or device id into "null". For example,
        // timestamp 1000, key "k" and no device id hash the text "1000knull". Different start
        // times give different input text.
        String result = HashUtil.hash("" + timeStamp + apkKey + getDeviceId(context));// 生成SessionID
        if(StatLogger.isEnabled()){
            StatLogger.info("生成SessionID,sid=" + result);
        }
        return result;

    }

    /**
     * 用设备的mac制造唯一ID，制造sessionID时使用该方法
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        if(StatLogger.isEnabled()){
            StatLogger.info("getID>>>获得设备唯一标识");
        }
            // Prefers StatisticsHelper.getMacAddress and falls back to StatisticsHelper.getDeviceId. Returns null
            // only when the first is empty and the second is null. An empty second value is
            // returned as is.
            String mac = StatisticsHelper.getMacAddress(context);
            if (TextUtils.isEmpty(mac)) {
                String imei = StatisticsHelper.getDeviceId(context);
                if (imei == null) {
                    return null;
                } else {
                    mac = imei;
                    if(StatLogger.isEnabled()){
                        StatLogger.info("将IMEI作为SessionID的一部分，IMEI=" + imei);
                    }
                }
            }else{
                if(StatLogger.isEnabled()){
                    StatLogger.info("将mac作为SessionID的一部分，mac=" + mac);
                }
            }
            return mac;
    }

    public static int getSessionTimeout() {
        // Returns 30000 ms, equal to the page gap in recordPage. recordPage compares against its
        // own literal, so changing this value alone does not change when sessions split.
        return 30000;
    }

    /**
     * SDK尚未初始化时调用的初始化方法
     * @param context
     */
    private static void initSdk(Context context) {
        // Lazy counterpart of startInit, reached from saveEvent, saveEventKv and recordPage while
        // sdkReady is false. It repeats the setup but opens a session with createSession. It does
        // not drain StatisticsManager, set initialized or write first use back through
        // GUIDController.
        if(StatLogger.isEnabled()){
            StatLogger.info("SDK初始化方法>>>init  ");
        }
        // 初始化目录结构
        StoragePaths.init(context);
        // 初始化appkey
        if (TextUtils.isEmpty(appKey)) {
            appKey = StatisticsHelper.getMetaData(context, "MAPBAR_STAT_APPKEY");
        }
        // 初始化数据库
        DatabaseManager.init(context);
        StatLogger.init(context.getApplicationContext());
        StatLifecycleInit.init(context);
        /*
         * 1.初始化EventQueue， 以便接收新的事件
         */
        eventQueue = new LoggingEventQueue<LogRecord>();

        /*
         * 3.初始化基本数据，包括SessionID ，已经通信所需数据
         */
        uploadThread = new StatUploadThread();
        uploadThread.start();
        if(StatLogger.isEnabled()){
            StatLogger.info("SDK初始化过程中进行的数据初始化>>>initData  297");
        }
        deviceInfo = MacAddressProvider.getMacAddress(context);
        guid = GUIDController.getRandomGUID(context);
        firstUse = (GUIDController.isFirstUsed(context, "mobstat")?0:1);
        if (TextUtils.isEmpty(channel)) {
            String key = channelOverride == null ? "MAPBAR_CHANNEL" : channelOverride;
            channel = StatisticsHelper.getMetaData(context, key);
        }
        /*
         * 2.生成新的SessionID， 并创建Launch和Terminate日志
         */
        createSession(context);
        // 注入崩溃收集
        installCrashHandler(context);
        // Same Looper requirement as in startInit; the upload runs 30 seconds later with true.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                LogUploader.uploadLogs(context, true);
            }
        }, 30 * 1000);
        sdkReady = true;
    }

    /**
     * 产生新的session，数据的起始和结束标记
     * 
     * @param context
     */
    private static void createSession(Context context) {
        if(StatLogger.isEnabled()){
            StatLogger.info(" 产生新的session，，产生session是判断terminate数据是否丢失>>>createSession  815");
        }
        // 1.app的异常退出，导致缺失的Terminate日志的解决，通过记录时间判断
        String lastSid = StatisticsHelper.getPreferences(context).getString("last_sid", "");
        // When is_last_sid_md5ed is false or absent, the stored id is passed through
        // EventConverter.md5. This method always writes the flag as true together with the new id,
        // so on later starts the stored id is used as is.
        if (!StatisticsHelper.getPreferences(context).getBoolean("is_last_sid_md5ed", false)) {
            lastSid = EventConverter.md5(lastSid);
        }
        long lastTerTime = StatisticsHelper.getPreferences(context).getLong("ter_device_time", 0);
        // event_time is written by every recorded event or error, and ter_device_time by each
        // terminate save. If an event is newer, a terminate record for the old session is rebuilt
        // from StatisticsHelper.loadTerminateRecord with the saved times and queued with acc 1.
        // Example: event_time 5000 and ter_device_time 4000 queue one. On a fresh install both
        // read 0, and 0 > 0 is false.
        if (StatisticsHelper.getPreferences(context).getLong("event_time", 0) > lastTerTime) {
            if(StatLogger.isEnabled()){
                StatLogger.info("JIRA_2017 lastEventTime > lastTerTime++++++++++++   sid:" + lastSid);
            }
            TerminateLog ltr = StatisticsHelper.loadTerminateRecord(lastSid);
            ltr.deviceTime = StatisticsHelper.getPreferences(context).getLong("ter_device_time", 0);
            ltr.ntpTime = StatisticsHelper.getPreferences(context).getLong("ter_ntp_time", 0);
            LogRecord record = new LogRecord();
            record.sid = lastSid;
            record.eid = ltr.toJson();
            record.logType = LogType.TERMINATE;
            record.acc = 1;
            eventQueue.add(record);
        } else {
            if(StatLogger.isEnabled()){
                StatLogger.info("JIRA_2017 lastEventTime <= lastTerTime--------------------- sid:" + lastSid);
            }
        }
        // Every call makes a new id; recordPage also calls this after a page gap of 30 s or more.
        sessionId = makeSessionId(context, appKey, System.currentTimeMillis());
        if (firstSessionId == null) {
            firstSessionId = sessionId;
        }
        // Location fields of the previous launch record are copied into the new one, so a session
        // opened later keeps the last known position; city is again cut to 50 characters.
        LaunchLog oldLaunchRecord = launchRecord;
        launchRecord = new LaunchLog();
        // 初始化基本数据
        launchRecord.init(context);
        if (oldLaunchRecord != null) {
            // 保留旧的位置数据
            launchRecord.lat = oldLaunchRecord.lat;
            launchRecord.lon = oldLaunchRecord.lon;
            launchRecord.accuracy = oldLaunchRecord.accuracy;
            launchRecord.altitude = oldLaunchRecord.altitude;
            launchRecord.locationTime = oldLaunchRecord.locationTime;
            if (null != oldLaunchRecord.city) {
                launchRecord.city = oldLaunchRecord.city.length() > 50 ? oldLaunchRecord.city.substring(0, 50) : oldLaunchRecord.city;
            }
        }
        if(StatLogger.isEnabled()){
            StatLogger.info(launchRecord.toJson());
        }
        // 创建数据，生成Launch日志
        LogRecord launchR = new LogRecord();
        launchR.sid = sessionId;
        launchR.logType = LogType.LAUNCH;
        launchR.eid = launchRecord.toJson();
        eventQueue.add(launchR);
        // Fresh terminate log with an empty trace list. recordPage appends page entries to this
        // list, and saveTerminate shares it.
        pageSession = new TerminateLog();
        // 生成Terminate日志
        pageSession.init(context);
        pageSession.setTraces(new ArrayList<HashMap<String, Long>>());
        LogRecord pageS = new LogRecord();
        pageS.sid = sessionId;
        pageS.logType = LogType.TERMINATE;
        pageS.eid = pageSession.toJson();
        // The terminate record is queued right at session start, alongside the launch record.
        eventQueue.add(pageS);
        // Lets the next saveLaunchLocation fill this session's launch record with a location.
        launchPending = true;
        SharedPreferences.Editor editor = StatisticsHelper.getPreferences(context).edit();
        // 注意只有在Terminate日志创建后，对应的sessionid才存入对应的保存sessionid的sharedpreference中
        editor.putString("last_sid", sessionId);
        editor.putBoolean("is_last_sid_md5ed", true);
        // Saves the new terminate log's times as ter_*. An event recorded later sets event_time
        // past them, so the next createSession rebuilds a terminate for this id unless
        // saveTerminate moves the times forward first.
        editor.putLong("ter_ntp_time", pageSession.ntpTime);
        editor.putLong("ter_device_time", pageSession.deviceTime);
        // 将数据置sharedpreference中
        editor.commit();
        if(StatLogger.isEnabled()){
            StatLogger.debug("创建Session，存储Launch和Terminate数据");
        }
    }
    private static void recordPage(Context context, String page) {
        // Initializes lazily without the foreground check that saveEvent and saveEventKv apply.
        if (!sdkReady) {
            initSdk(context);
        }
        pageStartTime = System.currentTimeMillis();
        // A page start 30000 ms or more after the last page end opens a new session.
        // lastPageExitTime 0 means no page has ended yet, so the first page never does. Example:
        // end 100000, start 131000 gives 31000 and a new session; start 120000 gives 20000 and
        // keeps the current one.
        if (lastPageExitTime != 0 && pageStartTime - lastPageExitTime >= 30000L) {
            createSession(context);
        }
        HashMap<String, Long> pageTrace = new HashMap<String, Long>();
        String traceName;
        if (!TextUtils.isEmpty(page)) {
            traceName = page.length() > 50 ? page.substring(0, 50) : page;
        } else {
            // Without a page name the context's class name is used, not cut to 50.
            traceName = context.getClass().getName();
        }
        // Duration starts at 0 and is filled by updatePageDuration when the page ends. pageSession
        // must already exist; createSession sets it.
        pageTrace.put(traceName, 0l);
        pageSession.traces.add(pageTrace);
        // 执行上传
        LogUploader.uploadLogs(context, false);
        if(StatLogger.isEnabled()){
            StatLogger.debug("收集页面名称信息：" + page);
        }
    }

    private static void saveLaunchLocation(double lat, double lon, double accuracy, double altitude, long time, String city) {
        // Only the first location per session counts: createSession sets launchPending and this
        // clears it, so later calls do nothing until the next session. Time, session id and
        // first-use value come from the current launch record. The updated record is queued with
        // acc 1 and the LaunchLog attached, then becomes launchRecord so the next createSession
        // carries the position forward.
        if (launchRecord != null && launchPending) {
            LaunchLog launch = new LaunchLog();
            // 更新旧数据
            launch.deviceTime = launchRecord.deviceTime;
            launch.ntpTime = launchRecord.ntpTime;
            // ////
            launch.sid = launchRecord.sid;
            launch.firstUse = launchRecord.firstUse;
            // ////
            launch.lat = lat;
            launch.lon = lon;
            launch.accuracy = accuracy;
            launch.altitude = altitude;
            launch.locationTime = time;
            if (null != city) {
                launch.city = city.length() > 50 ? city.substring(0, 50) : city;
            }
            LogRecord record = new LogRecord();
            record.sid = launch.sid;
            record.logType = LogType.LAUNCH;
            record.eid = launch.toJson();
            record.launchLog = launch;
            record.acc = 1;
            // 将location信息放置到launch日志中，并保存到数据库
            eventQueue.add(record);
            launchRecord = launch;
            launchPending = false;
        }
    }
    protected static void onPageName(Context context, String page) {
        // Before initialization StatisticsManager.onPageStart buffers the page; afterwards
        // recordPage handles it.
        if (sdkReady) {
            recordPage(context, page);
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.onPageStart(context, page);
                } else {
                    recordPage(context, page);
                }
            }
        }
    }
    public static void setChannel(String channel) {
        // The value is used as a meta-data key name, not as the channel itself, and matters only
        // when channel is empty at initialization.
        MapbarStatistic.channelOverride = channel;
    }
    protected static void onLocation(double lat, double lon, double accuracy, double altitude, long time, String city) {
        // Before initialization StatisticsManager.recordLocation keeps the location; afterwards it
        // goes to saveLaunchLocation.
        if (sdkReady) {
            saveLaunchLocation(lat, lon, accuracy, altitude, time, city);
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.recordLocation(lat, lon, accuracy, altitude, time, city);
                } else {
                    saveLaunchLocation(lat, lon, accuracy, altitude, time, city);
                }
            }
        }
    }

    private static void updatePageDuration() {
        // The end time is stored first, because the next recordPage compares its start against it.
        // Only the last trace entry gets a duration: start 10000 and end 25000 give 15000. An
        // empty trace list is left as is, but lastPageExitTime still updates.
        lastPageExitTime = System.currentTimeMillis();
        HashMap<String, Long> entry = null;
        // pageSession must already be set by createSession.
        int position = pageSession.traces.size() - 1;
        if (position >= 0) {
            entry = pageSession.traces.get(position);
        }
        if (entry != null) {
            Set<String> key = entry.keySet();
            // Replacing the value of an existing key is not a structural change to a HashMap, so
            // putting while iterating its keySet does not throw.
            for (String s : key) {
                entry.put(s, lastPageExitTime - pageStartTime);
            }
        }
        if(StatLogger.isEnabled()){
            StatLogger.debug("收集页面持续时间：" + (lastPageExitTime - pageStartTime));
        }
    }
    /** 只重置Terminate日志，其它日志直接收集 */
    public static void flushData(Context context, boolean shutdown) {
        // shutdown decides in saveTerminate whether the terminate record is written through
        // StatisticsHelper.updateLog at once or queued.
        if (sdkReady) {
            saveTerminate(context, shutdown);
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.onTerminate(context);
                } else {
                    saveTerminate(context, shutdown);
                }
            }
        }
    }
    private static void saveTerminate(Context context, boolean shutdown) {
        // Does nothing before a session exists. A fresh TerminateLog takes the current times from
        // init and shares the traces list of pageSession, so entries added later also appear in
        // it. pageSession itself is not replaced.
        if (pageSession != null) {
            TerminateLog terminate = new TerminateLog();
            TerminateLog reserve = pageSession;
            terminate.init(context);
            terminate.setTraces(reserve.traces);
            LogRecord pageS = new LogRecord();
            pageS.sid = terminate.sid;
            pageS.logType = LogType.TERMINATE;
            pageS.eid = terminate.toJson();
            pageS.terminateLog = terminate;
            if(StatLogger.isEnabled()){
                StatLogger.info(terminate.toJson());
            }
            pageS.acc = 1;
            // With shutdown the record skips eventQueue and goes straight to
            // StatisticsHelper.updateLog.
            if (shutdown) {
                StatisticsHelper.updateLog(pageS);
            } else {
                eventQueue.add(pageS);
            }
            // 注意只有存储terminate的数据后，才更新terminate的时间，以便抛出异常导致的terminate数据的丢失的时间判断
            SharedPreferences.Editor editor = StatisticsHelper.getPreferences(context).edit();
            // Example: with the last event at 5000 and this save at 6000, the next createSession
            // checks 5000 > 6000, which is false, and rebuilds no terminate record.
            editor.putLong("ter_ntp_time", terminate.ntpTime);
            editor.putLong("ter_device_time", terminate.deviceTime);
            // 将数据置sharedpreference中
            editor.commit();
        }
    }

    /**
     * Wraps the current default handler. The crash is recorded on a new thread, and the previous
     * handler runs after that thread finishes.
     */
    private static void installCrashHandler(final Context context) {
        // Each call wraps the default handler current at that time, so a second call adds another
        // layer around the first.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                // Holds the stack text of the crash this wrapper is handling.
                String crashSummary;

                public void uncaughtException(Thread thread, final Throwable throwable) {
                    // stopCatchError turns off recording only; the previous handler below is still
                    // called.
                    if (MapbarStatistic.catchErrors) {
                        // The recorder thread is joined, so recording finishes before the previous
                        // handler runs. An interrupt while waiting is ignored, and delegation goes
                        // ahead.
                        Thread recorder = new Thread(new Runnable() {
                            public void run() {
                                try {

                                    StringWriter sw = new StringWriter();
                                    PrintWriter pw = new PrintWriter(sw);
                                    throwable.printStackTrace(pw);
                                    crashSummary = sw.toString();
                                    ErrorEvent errorEvent = new ErrorEvent();
                                    errorEvent.timestamp = System.currentTimeMillis();
                                    errorEvent.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
                                    // The file copy is written only when MapbarMobStat.tecState is
                                    // 0. Its failures are swallowed so the database insert still
                                    // runs.
                                    if (MapbarMobStat.tecState == 0) {
                                        try {
                                            ErrorFileWriter.write(context, crashSummary);
                                        } catch(Exception e){
                                            
                                        }
                                    }
                                    errorEvent.content = crashSummary;
                                    LogRecord record = new LogRecord();
                                    record.sid = MapbarStatistic.sessionId;
                                    record.logType = LogType.ERROR;
                                    record.eid = errorEvent.toJson();
                                    if(StatLogger.isEnabled()){
                                        StatLogger.info(record.eid);
                                    }
                                    // Written directly with StatisticsHelper.insertLog instead of
                                    // going through eventQueue.
                                    StatisticsHelper.insertLog(record);
                                    // 设置sharedpreference，用来保存应用程序运行日志的事件，依此来判断，程序崩溃或者强杀时，Terminate数据是否丢失
                                    SharedPreferences.Editor editor = StatisticsHelper.getPreferences(context).edit();
                                    editor.putLong("event_time", errorEvent.timestamp);
                                    // The same record object is reused: after the insert it
                                    // becomes a TERMINATE record carrying a freshly initialized
                                    // pageSession and goes to updateLog with acc 1. event_time and
                                    // the ter_* times are then committed in one edit.
                                    if (pageSession != null) {
                                        pageSession.init(context);
                                        record.logType = LogType.TERMINATE;
                                        record.eid = pageSession.toJson();
                                        if(StatLogger.isEnabled()){
                                            StatLogger.info(record.eid);
                                        }
                                        record.acc = 1;
                                        StatisticsHelper.updateLog(record);
                                        editor.putLong("ter_ntp_time", pageSession.ntpTime);
                                        editor.putLong("ter_device_time", pageSession.deviceTime);
                                    }
                                    editor.commit();
                                    throwable.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        recorder.start();
                        try {
                            recorder.join();
                        } catch (InterruptedException e) {
                        }
                    }

                    // Runs whether or not catchErrors was set; with no previous handler, nothing
                    // further happens.
                    if (handler != null) {
                        handler.uncaughtException(thread, throwable);
                    }
                }
            });
        } catch (Exception e) {
            // If installing fails, the previous default handler stays in place.
            e.printStackTrace();
        }
    }
    /**
     * 手机Event数据存入数据库
     * @param context 上下文对象
     * @param eventId 自定义ID
     * @param tags 自定义标签
     * @param acc 自定义累积次数
     * @param du 自定义持续时间
     * @param accessTime 标识保存event时的时间
     */
    private static void saveEvent(Context context, String eventId, String tags, int acc, long du, long accessTime) {
        // 当app处于前台时才开始初始化
        if (!sdkReady && StatisticsHelper.isAppInForeground(context)) {
            // initSdk runs only when sdkReady is false and the app is in the foreground, as in
            // saveEventKv.
            initSdk(context);
        }
        // 没有初始化时，不响应
        if (TextUtils.isEmpty(sessionId)) {
            // Without a session id the event is dropped.
            return;
        }
        EventLog event = new EventLog();
        // The device time is the caller's accessTime, not the current time, and it is also what
        // event_time records.
        event.deviceTime = accessTime;
        event.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
        event.sid = MapbarStatistic.sessionId;
        // eid and lab are set only when both id and label are non-empty, each cut to 50
        // characters. If either is empty, neither is set.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(tags)) {
            eventId = eventId.length() > 50 ? eventId.substring(0, 50) : eventId;
            event.eid = eventId;
            event.lab = tags.length() > 50 ? tags.substring(0, 50) : tags;
        } 
        // Negative counts become 1 while 0 is kept: -3 gives 1, 0 gives 0, 5 gives 5. Negative
        // durations become 0.
        event.acc = acc < 0 ? 1 : acc;
        event.du = du < 0 ? 0 : du;
        String key = event.toJson();
        if(StatLogger.isEnabled()){
            StatLogger.info(key);
        }
        LogRecord record = new LogRecord();
        record.sid = MapbarStatistic.sessionId;
        record.logType = LogType.EVENT;
        record.eid = key;
        eventQueue.add(record);
        // 设置sharedpreference，用来保存应用程序运行日志的事件，依此来判断，程序崩溃或者强杀时，Terminate数据是否丢失
        SharedPreferences.Editor editor = StatisticsHelper.getPreferences(context).edit();
        editor.putLong("event_time", event.deviceTime);
        // 将数据置sharedpreference中
        editor.commit();
        // 执行上传
        LogUploader.uploadLogs(context, false);
        if(StatLogger.isEnabled()){
            StatLogger.debug("手机event数据，并存入数据库");
        }
    }

    public static void stopCatchError() {
        if(StatLogger.isEnabled()){
            StatLogger.info("stopCatchError");
        }
        // The crash handler stays installed and keeps forwarding crashes; only recording stops,
        // and no method here sets catchErrors back to true.
        catchErrors = false;
    }
    protected static void onPageEnd(Context context) {
        // Before initialization StatisticsManager.onPageEnd takes the page end; afterwards
        // updatePageDuration fills the last trace entry.
        if (sdkReady) {
            updatePageDuration();
        } else {
            synchronized (initLock) {
                if (!initialized) {
                    StatisticsManager.onPageEnd(context);
                } else {
                    updatePageDuration();
                }
            }
        }
    }
}

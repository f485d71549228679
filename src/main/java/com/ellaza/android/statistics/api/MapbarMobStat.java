/*
 * Static facade for the statistics library. Each public call first records the event, error, page
 * or location through ErrorFileWriter when tecState is 0. When StatLogger is enabled, some calls
 * also echo a JSON or text line through it. Every call then forwards to MapbarStatistic. tecState
 * starts at -1 and is read from preferences only by prestrain, so the ErrorFileWriter path stays
 * off until prestrain runs. Page tracking keeps a single open page: onPageStart and onPageEnd must
 * alternate, and onKill closes whatever page is still open before closing the writer and flushing.
 */
package com.ellaza.android.statistics.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.statistics.DeviceInfo;
import com.ellaza.android.statistics.ErrorFileWriter;
import com.ellaza.android.statistics.EventKvRecord;
import com.ellaza.android.statistics.EventLog;
import com.ellaza.android.statistics.LogUploader;
import com.ellaza.android.statistics.StatInitializer;
import com.ellaza.android.statistics.StatLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 一个常用开放api封装类
 */
public class MapbarMobStat {
    // Log信息监听器
    private static LogListener logListener;

    /**
     * Log信息监听器
     */
    public interface LogListener {
        void showLog(String tips);
    }

    // 推送id的类型
    public static final String PUSH_TYPE_OBRETOR = "obretor";
    public static final String PUSH_TYPE_BAIDU = "baidu";
    private static Context appContext;
    /**
     * Name of the page opened by onPageStart and not yet ended; null means no page is open.
     */
    private static String currentPage;
    /**
     * True only while onKill ends the current page, so onPageEnd returns quietly instead of
     * throwing in debuggable builds when no page is open.
     */
    private static boolean killing;

    /**
     * Only these two type codes are accepted by onError(context, type, summary, content); any
     * other value throws.
     */
    public static final int MOB_ERROR = 0, MOB_ANR = 1;

    /**
     * Stays -1 until prestrain reads TEC_STATE; every local ErrorFileWriter step below runs only
     * when it equals 0.
     */
    protected static int tecState = -1;

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception, such as one from a
     * null context, yields false.
     */
    private static boolean isDebuggable(Context context) {
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 添加推送id
     *
     * @param pushType 推送类型，参考MapbarMobStat.PUSH_TYPE_OBRETOR/MapbarMobStat.PUSH_TYPE_BAIDU
     * @param pushId   推送id
     */
    public static void addPushId(String pushType, String pushId) {
        MapbarStatistic.addPushId(pushType, pushId);
    }

    /**
     * 允许调试输出到控制台上
     */
    public static void enableDebug() {
        // The enableDebug line is logged only on the local path; a failure goes to Logcat, and the
        // logger is still enabled afterwards.
        if (tecState == 0)
            try {
                StatLogger.log("enableDebug");
            } catch (Exception e) {
                Log.e("MobStat", "enableDebug", e);
            }
        StatLogger.setEnabled(true);
    }

    /**
     * 允许调试输出到日志文件
     */
    public static void enableLogInFile() {
        StatLogger.enableFileLog();
    }

    public static LogListener getListener() {
        return logListener;
    }

    /**
     * 获取当前系统时间
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * 记录自定义异常
     *
     * @param context
     * @param content 自定义的异常内容
     */
    public static void onError(final Context context, String content) {
        // On the local path, write errors are swallowed silently; the forward to MapbarStatistic
        // always happens.
        if (tecState == 0)
            try {
                ErrorFileWriter.writeError(context, content);
            } catch (Exception e) {
            }
        MapbarStatistic.onErrorContent(context, content);
    }

    /**
     * 记录自定义事件
     *
     * @param context
     * @param eventID
     * @param label
     */
    public static void onEvent(final Context context, final String eventID, String label) {
        if (tecState == 0)
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The label is stored under the key mapbar_event so ErrorFileWriter receives it as
                // a one-entry map.
                map.put("mapbar_event", label);
                ErrorFileWriter.writeEvent(context, eventID, map);
            } catch (Exception e) {
                Log.e("MobStat", "onEvent", e);
            }
        // A single timestamp feeds both the echoed JSON and the forwarded event, so the two
        // records carry the same time; the count is 1 and the duration is 0.
        long t = System.currentTimeMillis();
        if (StatLogger.isEnabled()) {
            StatLogger.write(buildEventJson(context, eventID, label, 0, 1, t));
        }
        MapbarStatistic.onEvent(context, eventID, label, 1, 0, t);
    }

    /**
     * Records a key-value event. Keys longer than 50 characters are shortened in the caller's own
     * map, but only when StatLogger is enabled, so what MapbarStatistic receives depends on that
     * switch.
     */
    public static void onEventKv(final Context context, final String eventID, HashMap<String, String> kv) {
        if (tecState == 0)
            try {
                ErrorFileWriter.writeEvent(context, eventID, kv);
            } catch (Exception e) {
                Log.e("MobStat", "onEventKv", e);
            }
        if (StatLogger.isEnabled()) {
            EventKvRecord record = new EventKvRecord();
            record.deviceTime = System.currentTimeMillis();
            record.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
            record.sid = MapbarStatistic.sessionId;
            if (!TextUtils.isEmpty(eventID)) {
                // A 60-character id keeps its first 50 characters; a null or empty id leaves eid
                // unset.
                record.eid = eventID.length() > 50 ? eventID.substring(0, 50) : eventID;
            }

            if (kv != null) {
                // 遍历键的副本，避免遍历时修改map
                Set<String> set = new HashSet<String>(kv.keySet());
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Example: a 70-character key is replaced by its first 50 characters and keeps
                    // its value. If two long keys share the same first 50 characters, the one
                    // processed last in HashSet order wins.
                    if (key.length() > 50) {
                        String newKey = key.substring(0, 50);
                        String value = kv.get(key);
                        kv.remove(key);
                        kv.put(newKey, value);
                    }
                }
                record.params = kv;
            }

            // Key-value events carry no duration.
            record.du = 0;
            StatLogger.write(record.toJson());
        }
        // Forwards with a duration of 0, passing the map after any key shortening above.
        MapbarStatistic.onEventKv(context, eventID, kv, 0);
    }

    /**
     * 应在应用退出时调用此api
     *
     * @param context
     */
    public static void onKill(final Context context) {
        // Setting killing around the call lets onKill run even when no page is open without
        // tripping the debuggable-build check.
        killing = true;
        onPageEnd(context, currentPage);
        killing = false;
        if (tecState == 0)
            try {
                ErrorFileWriter.close(context);
            } catch (Exception e) {
                Log.e("MobStat", "onKill", e);
            }
        // Passes true so MapbarStatistic flushes as part of shutdown, after the local writer has
        // been closed.
        MapbarStatistic.flushData(context, true);
    }

    /**
     * 记录页面结束
     *
     * @param context
     * @param page
     */
    public static void onPageEnd(final Context context, String page) {
        // The page argument is not consulted; the stored currentPage is the one ended. A call with
        // no open page throws in debuggable builds, unless onKill is running, and otherwise
        // returns without doing anything.
        if (currentPage == null) {
            if (isDebuggable(context)) {
                if (!killing)
                    throw new RuntimeException("doubule pageEnd");
            }
            return;
        }
        if (tecState == 0)
            try {
                ErrorFileWriter.endPage(currentPage);
                // Flushing right after endPage puts the finished page record on disk before the
                // next page starts.
                ErrorFileWriter.flush(context);

                if (StatLogger.isEnabled()) {
                    StatLogger.logPage("pageEnd" + currentPage);
                }
            } catch (Exception e) {
                Log.e("MobStat", "onPageEnd", e);
            }
        MapbarStatistic.onPageEnd(context);
        // Cleared last so the next onPageStart sees that no page is open.
        currentPage = null;
    }

    /**
     * 记录页面开始
     *
     * @param context
     * @param page
     */
    public static void onPageStart(final Context context, String page) {
        // Only the first context passed in is kept.
        if (appContext == null) {
            appContext = context;
        }
        // A second start without an end throws in debuggable builds; in other builds the previous
        // page is ended first through onPageEnd, which ends the stored page.
        if (currentPage != null) {
            if (isDebuggable(context)) {
                throw new RuntimeException("doubule pageStart");
            }
            onPageEnd(context, page);
        }
        // Set before the local logging because logPage reads currentPage.
        currentPage = page;
        if (tecState == 0)
            try {
                // startSession runs before startPage on every page start.
                ErrorFileWriter.startSession(context);
                ErrorFileWriter.startPage(page);

                if (StatLogger.isEnabled()) {
                    StatLogger.logPage("pageStart" + currentPage);
                }
            } catch (Exception e) {
                Log.e("MobStat", "onPageStart", e);
            }
        MapbarStatistic.onPageName(context, page);
    }

    /**
     * 用来预热数据的api
     *
     * @param context
     */
    public static void prestrain(Context context) {
        // Reads TEC_STATE from the private mob_preference file with a default of 0, so the local
        // path is on unless some other value was stored; call this before the recording methods.
        tecState = context.getSharedPreferences("mob_preference", Context.MODE_PRIVATE).getInt("TEC_STATE", 0);
        StatInitializer.init(context, null, null, 1, null);
        ErrorFileWriter.init(context, ErrorFileWriter.Mode.E_DUM_NORMAL);
        // The file writer's own debug output is turned off regardless of enableDebug.
        ErrorFileWriter.setDebugEnabled(false);
    }

    /**
     * 记录自定义头扩展字段，参数只接受string类型
     *
     * @param key
     * @param value
     */
    public static void putHeaderExtend(String key, String value) {
        // Stored directly in MapbarStatistic.customParams; a repeated key replaces the earlier
        // value.
        MapbarStatistic.customParams.put(key, value);
    }

    /**
     * 准备开始统计
     *
     * @param context
     */
    public static void readyToStatistic(Context context) {
        MapbarStatistic.startInit(context);
    }

    /**
     * 用来设置渠道
     *
     * @param channel
     */
    public static void setChannel(String channel) {
        MapbarStatistic.setChannel(channel);
    }

    /**
     * 设置内核版本号
     *
     * @param version
     */
    public static void setEngineVersion(String version) {
        // The engine version is kept as MapbarStatistic.sessionExtra.
        MapbarStatistic.sessionExtra = version;
    }

    /**
     * 用来设置Log信息监听器
     *
     * @param listener
     */
    public static void setListener(LogListener listener) {
        logListener = listener;
    }

    public static void setLocationInfo(double latitude, double longitude, double accuracy,
                                       double altitude, long location_time, String city) {
        // The text line is written only when StatLogger is enabled; the location is always
        // forwarded.
        if (StatLogger.isEnabled()) {
            String info = "lat+" + latitude + " lon=" + longitude + " accuracy" + accuracy + " altitude" + altitude + " location_time" + location_time
                    + " city" + city;
            StatLogger.write(info);
        }
        MapbarStatistic.onLocation(latitude, longitude, accuracy, altitude, location_time, city);
    }

    public static void setServerIp(String ip) {
        // The given IP becomes the upload host for LogUploader.
        LogUploader.setHost(ip);
    }

    /**
     * 停止抓取异常
     */
    public static void stopCatchError() {
        // Stops the local writer only when the local path is active, then tells MapbarStatistic to
        // stop as well.
        if (tecState == 0)
            ErrorFileWriter.setEnabled(false);
        MapbarStatistic.stopCatchError();
    }

    /**
     * eid and lab are set only when both id and label are non-empty, each cut to 50 characters;
     * acc is always 1. du clamps a negative duration to 0, so acc = -5 gives 0 and acc = 1200
     * gives 1200.
     */
    private static String buildEventJson(Context context, String id, String label, long acc, int count, long t) {
        EventLog record = new EventLog();
        record.deviceTime = t;
        record.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
        record.sid = MapbarStatistic.sessionId;
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(label)) {
            record.eid = id.length() > 50 ? id.substring(0, 50) : id;
            record.lab = label.length() > 50 ? label.substring(0, 50) : label;
        }
        record.acc = 1;
        record.du = acc < 0 ? 0 : acc;

        return record.toJson();
    }

    /**
     * @param context
     * @param type    只能为MOB_ANR 或者 MOB_ERROR
     * @param summary 异常摘要
     * @param content 异常内容
     */
    public static void onError(final Context context, int type, String summary, String content) {
        // Rejects any type other than MOB_ANR or MOB_ERROR before anything is recorded.
        if (type != MOB_ANR && type != MOB_ERROR) {
            throw new RuntimeException("error head");
        }

        // Only MOB_ERROR is written locally; ANR reports are only forwarded.
        if (tecState == 0 && type == MOB_ERROR) {
            try {
                ErrorFileWriter.writeError(context, content);
            } catch (Exception e) {
                Log.e("MobStat", "onError", e);
            }
        }
        MapbarStatistic.reportErrorSummary(context, type, summary, content);
    }

    /**
     * 用来预热数据的api
     *
     * @param context
     * @param secret
     * @param productId 渠道ID
     * @param appKey
     */
    public static void prestrain(Context context, String secret, String productId, String appKey) {
        // Same setup as the other prestrain, except that the secret and productId go to
        // StatInitializer and productId and appKey are stored on MapbarStatistic.
        tecState = context.getSharedPreferences("mob_preference", Context.MODE_PRIVATE).getInt("TEC_STATE", 0);
        StatInitializer.init(context, secret, productId, 1, null);
        ErrorFileWriter.init(context, ErrorFileWriter.Mode.E_DUM_NORMAL);
        ErrorFileWriter.setDebugEnabled(false);
        MapbarStatistic.channel = productId;
        MapbarStatistic.appKey = appKey;
    }

    /**
     * 记录捕获到的异常
     */
    public static void onError(final Context context, Exception e) {
        if (tecState == 0)
            try {
                // The caught exception is written locally before MapbarStatistic.onException
                // receives it.
                ErrorFileWriter.writeException(context, e);
            } catch (Exception e2) {
                Log.e("MobStat", "onError", e);
            }
        MapbarStatistic.onException(context, e);
    }

    /**
     * 记录自定义事件
     *
     * @param context
     * @param eventID
     * @param counts
     */
    public static void onEvent(final Context context, final String eventID,
                               String evenLable, int counts) {
        if (tecState == 0)
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mapbar_event", evenLable);
                // Writes the event once per count locally; a count of 0 or less writes nothing
                // there, but the forward still carries that count.
                for (int index = 0; index < counts; index++) {
                    ErrorFileWriter.writeEvent(context, eventID, map);
                }
            } catch (Exception e) {
                Log.e("MobStat", "onEvent", e);
            }
        MapbarStatistic.onEvent(context, eventID, evenLable, counts, 0, System.currentTimeMillis());

    }

    /**
     * 记录自定义事件
     *
     * @param context
     * @param eventID
     * @param acc     耗费时间
     */
    public static void onEvent(final Context context, final String eventID,
                               String label, long acc) {

        if (tecState == 0)
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mapbar_event", label);
                // acc is narrowed to int for the local count, so a value beyond the int range
                // wraps.
                ErrorFileWriter.writeEventCount(context, eventID, map, (int) acc);
            } catch (Exception e) {
                Log.e("MobStat", "onEvent", e);
            }

        long t = System.currentTimeMillis();
        if (StatLogger.isEnabled()) {
            // The echoed JSON uses acc as the duration, clamped at 0 by buildEventJson.
            StatLogger.write(buildEventJson(context, eventID, label, acc, 1, t));
        }

        MapbarStatistic.onEvent(context, eventID, label, 1, acc, t);
    }

    /**
     * Unlike the other onEventKv, keys are not shortened and nothing is echoed to StatLogger; the
     * map and duration are forwarded as given.
     */
    public static void onEventKv(final Context context, final String eventID, HashMap<String, String> map, long acc) {
        if (tecState == 0)
            try {
                ErrorFileWriter.writeEventCount(context, eventID, map, (int) acc);
            } catch (Exception e) {
                Log.e("MobStat", "onEventKv", e);
            }
        MapbarStatistic.onEventKv(context, eventID, map, acc);
    }

}

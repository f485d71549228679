/*
 * Static helpers for a statistics module: device and network probes, access to the SQLite log
 * table, JSON assembly, compression, payload size trimming and upload triggering. Log rows have
 * the columns id, sid, type and json. insertLog and updateLog write them, queryLogs and
 * loadTerminateRecord read them, and deleteLogs removes them by the id that queryLogs stored in
 * LogRecord.timestamp. Instance fields hold per-type JSON strings that addToList fills and toJson
 * serializes into one object. buildUploadPayload uses getByteSize, trimOversizedData and
 * splitAnalyticsData to keep content within a byte budget. The static preferences and deflatedSize
 * fields are shared by every caller.
 */
package com.ellaza.android.statistics;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper{
    /**
     * Per-type buckets of raw JSON strings, filled by addToList and written by toJson as array
     * elements without quoting or escaping, so each entry must already be a valid JSON value.
     */
    public ArrayList<String> launchLogs = new ArrayList<>();
    public ArrayList<String> terminateLogs = new ArrayList<>();
    public ArrayList<String> ekvLogs = new ArrayList<>();
    public ArrayList<String> eventLogs = new ArrayList<>();
    public ArrayList<String> errorLogs = new ArrayList<>();
    /**
     * Set lazily by getPreferences; once set it is returned for every later call, whatever Context
     * those calls pass.
     */
    public static SharedPreferences preferences;


    /**
     * Builds one "delete ... where id in (...)" statement from the records' timestamp fields,
     * which queryLogs fills from the id column, and returns DatabaseManager.execute's result. A
     * null list returns false; an empty list returns true without touching the database. Example:
     * timestamps 5 and 9 give "where id in (5,9)".
     */
    public static boolean deleteLogs(List<LogRecord> records) {
        if(records!=null){
            if(records.size()>0){
                StringBuilder builder = new StringBuilder();
                builder.append("delete from ").append("[").
                        append("mapbar_mobstat_log").append("]").append(" ").append("where id in (");
                for (int i = 0; i < records.size(); i++) {
                    // Only the last element gets no trailing comma, so three ids a, b, c become
                    // "a,b,c".
                    if(i!= (records.size()-1)){
                        builder.append(records.get(i).timestamp);
                        builder.append(",");
                    }else{
                        builder.append(records.get(i).timestamp);
                    }
                }
                builder.append(")");
                return DatabaseManager.getInstance().execute(builder.toString());
            }else{
                return true;
            }
        }else{
            return false;
        }
    }


    /**
     * Overwrites the json of every row whose sid and lower-case type both match the record; when
     * no row matches, nothing is written and no row is inserted.
     */
    public static void updateLog(LogRecord entity){
        if(entity!=null){
            if(StatLogger.isEnabled()){
                StatLogger.debug("update>>>>>类型:"+entity.logType.name()+"; sid>"+entity.sid+"; json>>"+entity.eid);
            }
            String  tmpSessionId= entity.sid;
            String type = entity.logType.nameLower();
            String tmpJSONArray= entity.eid;
            ContentValues values = new ContentValues();
            values.put("sid", tmpSessionId);
            values.put("type", type);
            values.put("json", tmpJSONArray);
            DatabaseManager manager = DatabaseManager.getInstance();
            String[] whereArgs = {tmpSessionId, type};
            // values always holds the three keys put above, because a key with a null value still
            // counts, so this check always passes.
            if (values.size() != 0) {
                // Writes through the manager's database field directly; sid and type are bound as
                // selection arguments rather than concatenated into the SQL.
                manager.database.update("mapbar_mobstat_log", values, " sid = ? and type = ?", whereArgs);
            }
        }
    }


    /**
     * 获取wifi的macAddress
     */
    public static String getMacAddress(Context mContext) {
        // Any exception, including one from a missing Wi-Fi service, yields ""; otherwise the
        // platform value is returned as is.
        String macAddress = "";
        try {
            WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            macAddress = mWifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 获取设备的imsi
     */
    public static String getImsi(Context mContext) {
        String imsi = "";
        // getSystemService runs outside the try; only exceptions from getSubscriberId, such as a
        // SecurityException when the phone-state permission is missing, are turned into "".
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取手机电话号码
     */
    public static String getPhoneNumber(Context mContext) {
        // Unlike getImsi, failures yield null here rather than an empty string.
        String phoneNumber = null;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            phoneNumber = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
            phoneNumber = null;
        }
        return phoneNumber;
    }

    /**
     * 获取运营商信息
     */
    public static String getCarrierInfo(Context context) {
        String carrier = "Unknown";
        try {
            // Builds a small JSON string by hand: the operator name, then the first three
            // subscriber-id characters as MCC and the next two as MNC. Example: an id "12345678"
            // gives mcc "123" and mnc "45". A null id or one shorter than five characters throws
            // inside the try, which yields "Unknown".
            String carrierName = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            String operatorID = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            carrier = "{\"carrier_name\":\""
                    + carrierName + "\",\"carrier_mcc\":\""
                    + operatorID.substring(0, 3) + "\",\"carrier_mnc\":\""
                    + operatorID.substring(3, 5) + "\"}";
        } catch (Exception exception) {
            carrier = "Unknown";
        }
        return carrier;
    }

    /**
     * Returns "WIFI", a mobile subtype label, "MOBILE" for unlisted mobile subtypes, or "Unknown"
     * when there is no connectivity service, no connected network, or a connection that is neither
     * Wi-Fi nor mobile. The labels are returned exactly as spelled in the code.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != manager) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The subtype comes from TelephonyManager.getNetworkType, not from the
                    // NetworkInfo subtype of the active connection.
                    int networkType = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "MOBLIE_GPRS";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "MOBLIE_EDGE";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "MOBLIE_UMTS";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "MOBLIE_CDMA";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "MOBLIE_CDMA - EvDo rev. 0";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "MOBLIE_CDMA - EvDo rev. A";
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return "MOBLIE_CDMA - EvDo rev. B";
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "MOBLIE_CDMA - 1xRTT";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "MOBLIE_HSDPA";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "MOBLIE_HSUPA";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "MOBLIE_HSPA";
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "MOBLIE_iDEN";
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "MOBLIE_CDMA - eHRPD";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "MOBLIE_LTE";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "MOBLIE_HSPA+";
                        default:
                            return "MOBILE";
                    }
                }
            }
        }

        return "Unknown";
    }


    /**
     * 获取设备唯一ID
     */
    public static String getDeviceId(Context mContext) {
        String deviceId = "";
        // As in getImsi, only the getDeviceId call is guarded; its exceptions become "".
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取serial number
     */
    public static String getSerialNumber() {
        String serialNumber = null;
        try {
            // ro.serialno is read by reflection on the hidden SystemProperties class because that
            // class is not part of the public SDK. The Class object passed as receiver is ignored
            // for this static method, and any reflection failure returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNumber = (String)get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = null;
        }

        return serialNumber;
    }

    /**
     * 获取CPU名称
     */
    public static String getCpuInfo() {
        // Reads only the first line of /proc/cpuinfo and keeps the text after its first colon,
        // trimmed. Example: "Processor : X" becomes "X".
        String cpuInfoPath = "/proc/cpuinfo";
        String cpuInfo = null;
        FileReader fr = null;
        try {
            fr = new FileReader(cpuInfoPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(fr, 1024);
        try {
            cpuInfo = reader.readLine();
            reader.close();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (cpuInfo != null) {
            // indexOf returns -1 when the line has no colon, so adding 1 gives 0 and the whole
            // line is kept.
            cpuInfo = cpuInfo.substring(cpuInfo.indexOf(':') + 1);
        }
        return cpuInfo.trim();
    }

    /**
     * Opens the private "sp_mapbar_statistics" file on the first call and caches it in the static
     * field.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("sp_mapbar_statistics", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Total compressed bytes from the most recent deflate call; each call resets and overwrites
     * it, and the value is shared by all callers.
     */
    public static int deflatedSize;

    /**
     * Treats the app as foreground when the first entry of the running-process list has a process
     * name equal to the package name. Importance is not checked, so the result depends on the
     * order of that list; a null or empty list gives false.
     */
    public static boolean isAppInForeground(Context context) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null && processInfos.size() > 0) {
            String packageName = context.getPackageName();
            return packageName.equals(processInfos.get(0).processName);
        }
        return false;
    }

    /**
     * Deletes ua.db in the directory from getDatabasePath, then resets the UaDatabase singleton.
     * Every Throwable is swallowed, so callers get no signal when either step fails.
     */
    public static void clearUaDatabase(Context context) {
        if (context == null) {
            return;
        }
        try {
            String path = getDatabasePath(context) + "ua" + ".db";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            UaDatabase.getInstance(context).reset();
        } catch (Throwable e) {
        }
    }

    /**
     * Builds the path from the package name instead of asking Context. It ends with a slash, so
     * callers append a file name directly.
     */
    public static String getDatabasePath(Context context) {
        return "/data/data/" + context.getPackageName() + "/databases/";
    }

    /**
     * A null context yields 0; otherwise the query goes to EnvelopeBuilder with the application
     * context.
     */
    public static long getStorageAvailable(Context context) {
        if (context == null)
            return 0;
        return EnvelopeBuilder.getStorageAvailable(context.getApplicationContext());
    }
    public static long getAvailableMemory(Context context) {
        if (context == null) return 0;
        return UploadPolicy.getAvailableMemory(context.getApplicationContext());
    }

    /**
     * Folds every failure, a null info on the main thread, or a missing Google Play installation
     * into a null id.
     */
    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdInfo info = getAdvertisingIdInfo(context);
            if (info == null) {
                return null;
            }
            return info.id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 通过Google Play服务读取广告ID，不能在主线程调用
     */
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Returns null on the main thread because binders.take() below blocks until the service
        // connects.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        // 未安装Google Play时抛出异常
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        // The connection collects the service binder in its binders queue; take() below waits for
        // it.
        AdvertisingConnection connection = new AdvertisingConnection((byte) 0);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // bindService returning false means no matching service could be bound, which is reported
        // as an IOException.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // The retrieved flag lets each connection hand out one binder; a second attempt on the
            // same connection throws IllegalStateException.
            if (connection.retrieved) {
                throw new IllegalStateException();
            }
            connection.retrieved = true;
            IBinder binder = connection.binders.take();
            AdvertisingIdInterface idInterface = new AdvertisingIdInterface(binder);
            String id = idInterface.getId();
            boolean limitAdTracking = idInterface.isLimitAdTrackingEnabled(true);
            return new AdvertisingIdInfo(id, limitAdTracking);
        } finally {
            // Unbinds whether reading the id succeeded or threw, so the service connection is not
            // leaked.
            context.unbindService(connection);
        }
    }

    /**
     * Returns up to 500 rows of the five log types, skipping the row whose id equals the id of
     * this session's terminate row. Returns null for an empty or null sid or a null cursor. Single
     * quotes are doubled so the sid stays inside its SQL string literal: "a'b" becomes "a''b".
     */
    public static ArrayList<LogRecord> queryLogs(String sid) {
        if(!TextUtils.isEmpty(sid)){
            String safeSid = sid.replace("'", "''");
            Cursor cursor = DatabaseManager.getInstance().query("select * from [mapbar_mobstat_log] where id != (select id from [mapbar_mobstat_log] where sid='"
                    + safeSid
                    + "' and type='terminate') and type in ('launch','event','eventkv','terminate','error') limit 500");
            if(cursor!=null){

                if(StatLogger.isEnabled()){
                    StatLogger.debug("cursor 不为空");
                }
                ArrayList<LogRecord> it_list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    LogRecord entity = new LogRecord();
                    // The id column goes into timestamp; deleteLogs later reads it back from there
                    // as the row id.
                    entity.timestamp = cursor.getLong(cursor.getColumnIndex("id"));
                    entity.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    // The stored lower-case type text is turned back into the enum by
                    // LogType.parseType.
                    entity.logType = MapbarStatistic.LogType.parseType(cursor.getString(cursor.getColumnIndex("type")));
                    entity.eid = cursor.getString(cursor.getColumnIndex("json"));
                    it_list.add(entity);
                    if(StatLogger.isEnabled()){
                        StatLogger.debug("entity:[id:"+entity.timestamp+"sid:"+entity.sid+"type:"+entity.logType+"json:"+entity.eid);
                    }
                }
                // The cursor is closed only after every row has been copied, and the list is
                // returned even when it is empty.
                cursor.close();
                return it_list;
            }else{
                return null;
            }
        }
      return null;
    }

    /**
     * Appends the record's json string to the bucket that matches its type; a null record or an
     * unlisted type is ignored.
     */
    public void addToList(LogRecord entity){
        if(entity==null){
            return;
        }
        switch (entity.logType){
            case LAUNCH:{
                launchLogs.add(entity.eid);
                break;
            }
            case TERMINATE:{
                terminateLogs.add(entity.eid);
                break;
            }
            case EVENTKV:{
                ekvLogs.add(entity.eid);
                break;
            }

            case EVENT:{
                eventLogs.add(entity.eid);
                break;
            }
            case ERROR:{
                errorLogs.add(entity.eid);
                break;
            }
            default:
                break;
        }
    }

    public static void flush() {
        EventDispatcher.flush();
    }


    /**
     * Appends the path to a fixed documentation URL prefix plus a channel query parameter; the
     * path is inserted without URL encoding.
     */
    public static String getUmengDocUrl(String path) {
        return "https://developer.umeng.com/docs/66632/detail/" + path + "?um_channel=sdk";
    }

    /**
     * Falls back to defaultValue only when context is null; otherwise the config object's own get
     * decides when to use it.
     */
    public static String readConfigValue(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return ConfigManager.getInstance(context.getApplicationContext()).config.get(key, defaultValue);
    }

    /**
     * Writes the five buckets in the fixed order launch, terminate, ekv, event, error. Example:
     * launchLogs holding {"a":1} and the rest empty gives
     * {"launch":[{"a":1}],"terminate":[],"ekv":[],"event":[],"error":[]}.
     */
    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"launch\":");
        appendJsonArray(builder, launchLogs);
        builder.append(",");
        builder.append("\"terminate\":");
        appendJsonArray(builder, terminateLogs);
        builder.append(",");
        builder.append("\"ekv\":");
        appendJsonArray(builder, ekvLogs);
        builder.append(",");
        builder.append("\"event\":");
        appendJsonArray(builder, eventLogs);
        builder.append(",");
        builder.append("\"error\":");
        appendJsonArray(builder, errorLogs);
        builder.append("}");
        return builder.toString();
    }

    /**
     * A null or empty list produces "[]"; otherwise the elements are joined with commas, with none
     * after the last.
     */
    public static void appendJsonArray(StringBuilder builder, ArrayList<String> values) {
        builder.append("[");
        if(values!=null&&values.size()>0){
            for (int i = 0; i < values.size(); i++) {
                if(i!=(values.size()-1)){
                    builder.append(values.get(i));
                    builder.append(",");
                }else{
                    builder.append(values.get(i));
                }
            }
        }
        builder.append("]");
    }

    /**
     * Reads the json of one terminate row for the session and parses device_time, ntp_time, dt,
     * sid and the atvs array. Returns null when there is no row, the json is empty, or parsing
     * fails before the object is created. A JSONException after creation returns a partly filled
     * TerminateLog.
     */
    public static TerminateLog loadTerminateRecord(String sid){
        String safeSid = sid == null ? null : sid.replace("'", "''");
        // String concatenation turns a null sid into the literal text null inside the quotes, so
        // the query looks for sid 'null'.
        Cursor cursor = DatabaseManager.getInstance().query("select json from [mapbar_mobstat_log] desc where sid = '" + safeSid + "' and type ='terminate'  limit  1");
        TerminateLog terminaLog=null;
        if(cursor!=null && cursor.getCount() > 0){
            cursor.moveToFirst();
            String string = cursor.getString(cursor.getColumnIndex("json"));
            if(!TextUtils.isEmpty(string)){
                try {
                    JSONObject json = new JSONObject(string);
                    terminaLog = new TerminateLog();
                    terminaLog.deviceTime = json.getLong("device_time");
                    terminaLog.ntpTime = json.getLong("ntp_time");
                    terminaLog.duration=json.getLong("dt");
                    terminaLog.sid=json.getString("sid");
                    JSONArray jsonArray = json.getJSONArray("atvs");
                    if(jsonArray!=null){
                        // Each atvs element may have several keys; each key/value pair becomes its
                        // own single-entry map. Example: {"a":1,"b":2} adds two maps.
                        terminaLog.setTraces(new ArrayList<HashMap<String, Long>>());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Iterator<String> iterator = object.keys();
                            while (iterator.hasNext()) {
                                String key = String.valueOf(iterator.next());
                                long value = object.getLong(key);
                                HashMap<String, Long> hashMap = new HashMap<>();
                                hashMap.put(key,value);
                                terminaLog.traces.add(hashMap);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cursor is closed on every path that obtained one, including the empty and
        // parse-failure cases.
        if(cursor!=null){
            cursor.close();
        }
        return terminaLog;
    }

    /**
     * Uses the "umeng_general_config" preferences file, separate from the one cached by
     * getPreferences; a null context gives null.
     */
    public static SharedPreferences getGeneralConfig(Context context) {
        if (context != null) {
            return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * 压缩数据
     */
    public static String compressToString(String data) {
        // Returns null for null or empty input. The string is encoded with the platform default
        // charset, gzipped, and the gzip bytes are mapped one-to-one to characters through
        // ISO-8859-1 so they can be turned back into identical bytes.
        if (data == null || data.length() == 0) {
            return null;
        }
        GZIPOutputStream gzip = null;
        String result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes());
            gzip.flush();
            // Closing a ByteArrayOutputStream has no effect, so gzip.close() can still write the
            // GZIP trailer into it; the buffer is read only after that close.
            out.close();
            gzip.close();
            result = out.toString("ISO-8859-1");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 压缩数据
     */
    public static byte[] compressToBytes(String data) {
        // Same steps as compressToString, but the gzip bytes are returned directly; null for null
        // or empty input or an IOException.
        if (data == null || data.length() == 0) {
            return null;
        }
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes());
            gzip.flush();
            out.close();
            gzip.close();

            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Always inserts a new row, even when a row with the same sid and type exists; updateLog is
     * the counterpart that overwrites. A null record is only reported through the logger when it
     * is enabled.
     */
    public static void insertLog(LogRecord entity) {
        if(entity!=null){
            String sessionId= entity.sid;
            // The type is stored in lower case so the type filters in queryLogs and
            // loadTerminateRecord match it.
            String type = entity.logType.name().toLowerCase();
            String json= entity.eid;
            ContentValues values = new ContentValues();
            values.put("sid", sessionId);
            values.put("type", type);
            values.put("json", json);
            DatabaseManager manager = DatabaseManager.getInstance();
            if (values.size() != 0) {
                manager.database.insert("mapbar_mobstat_log", null, values);
            }
            if (StatLogger.isEnabled()) {
                StatLogger.debug("插入数据库时的sid>>>" + sessionId+ "; type>" + type + " ;json>>" + json);
            }
        }else{
            if (StatLogger.isEnabled()) {
                StatLogger.error("调用 insertLog 时 logEntity 为空");
            }
        }
    }

    /**
     * Tests one bit of the byte. Example: b = 4 (binary 100), index 2 gives true, index 0 gives
     * false.
     */
    public static boolean getBit(byte b, int index) {
        return (b & (1 << index)) != 0;
    }

    /**
     * Sets or clears one bit. Example: b = 0, index 3, true gives 8; b = 15, index 0, false gives
     * 14. The cast keeps only the low 8 bits, so indexes 8 and above leave b unchanged.
     */
    public static byte setBit(byte b, int index, boolean value) {
        if (value) {
            return (byte) (b | (1 << index));
        } else {
            return (byte) (b & (~(1 << index)));
        }
    }

    /**
     * 获取异常及其各级cause的堆栈信息
     */
    public static String getStackTraceString(Throwable ex) {

        // Prints ex's trace, then walks getCause() and prints each cause's trace in turn.
        // Throwable.printStackTrace already includes the cause chain, so causes appear again in
        // the output. Returns null for null input, or when writing throws.
        String r = null;
        if (ex == null) {
            return null;
        }
        try {
            // 收集错误信息
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);

            Throwable cause = ex.getCause();

            while (cause != null) {

                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            r = info.toString();
            printWriter.close();
            info.close();

        } catch (Exception bug) {

        }
        return r;
    }

    /**
     * Returns null when the key is absent, which tells a missing value apart from a stored 0. It
     * is synchronized on the class, like saveInfoToDisk, so a read does not overlap a write made
     * through these two methods.
     */
    public static synchronized Long getLongPref(Context context, String key) {
        Long value = null;
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPrefs.contains(key)) {
                value = sharedPrefs.getLong(key, 0L);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Writes to the default preferences file; commit() writes synchronously on the calling thread,
     * and failures are only printed.
     */
    public static synchronized void saveInfoToDisk(Context context, String key, long value) {
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPrefs != null) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as readConfigValue, with the same defaults.
     */
    public static String getConfigValue(Context context, String key, String defaultValue) {

        return readConfigValue(context, key, defaultValue);
    }

    /**
     * Returns the label, package name, versionName and versionCode as a string, in that order;
     * null when the package lookup fails.
     */
    public static String[] getAppInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return null;
        }
        return new String[]{packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                packageInfo.packageName, packageInfo.versionName, "" + packageInfo.versionCode};
    }


    /**
     * Builds an UploadTask and continues only when an active network exists. It URL-decodes the
     * task's payload, gzips it to an ISO-8859-1 string, and URL-encodes that into the d parameter.
     * Math.random() is appended as r so each request URL differs. The task's future then runs on
     * AbController.executor. started becomes true as soon as the network check passes, so the
     * method returns true even if a later step throws.
     */
    public static synchronized boolean uploadStatistics(Context context) {
        boolean started = false;
        try {
            String compressString;
            UploadTask uploadTask = new UploadTask(context, 3, 1);
            if (uploadTask.connectivityManager.getActiveNetworkInfo() != null) {
                started = true;
                String url;
                compressString = compressToString(URLDecoder.decode(uploadTask.getPayload(), "utf-8"));

                url = new StringBuilder("http://mv.example/?d=").append(URLEncoder.encode(compressString, "utf-8")).append("&r=").append(
                        Math.random()).toString();
                // Prints the task's URL as it was before the assignment below.
                System.out.println("url=" + uploadTask.url);
                uploadTask.url = url;
                uploadTask.callback = new UploadCallback(context);
                Object[] params = new Object[0];
                // 任务只能执行一次
                if(uploadTask.status != AbController.Status.PENDING) {
                    // A RUNNING task gets the "already running" message; any other status that is
                    // not PENDING gets the "already executed" one.
                    if(uploadTask.status == AbController.Status.RUNNING) {
                        throw new IllegalStateException("Cannot execute task: the task is already running.");
                    }
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                }
                // The status is marked RUNNING before the future is submitted, so any later
                // attempt on the same task fails the check above.
                uploadTask.status = AbController.Status.RUNNING;
                uploadTask.worker.params = params;
                AbController.executor.execute(uploadTask.future);
                started = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return started;
    }

    /**
     * Reads the payload fully, appends the bytes of a fixed salt string, and hashes the combined
     * array with HashUtil.hash; any exception yields null. Example: a 3-byte payload and a 4-byte
     * salt give a 7-byte array with the payload first.
     */
    public static String signPayload(byte[] payload) {
        try {
            InputStream byteArrayInputStream = new ByteArrayInputStream(payload);
            byte[] content = readAllBytes(byteArrayInputStream);
            byteArrayInputStream.close();
            byte[] bytes = "YOUR_SIGN_SALT".getBytes();
            byte[] salted = new byte[(content.length + bytes.length)];
            System.arraycopy(content, 0, salted, 0, content.length);
            System.arraycopy(bytes, 0, salted, content.length, bytes.length);
            return HashUtil.hash(salted);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; the stream is left open for the
     * caller to close.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    /**
     * deflate 压缩
     */
    public static byte[] deflate(byte[] data) throws IOException {
        // Returns null for null or empty input. A default Deflater produces zlib-wrapped output;
        // the loop keeps calling deflate until finished() and adds each chunk's length to
        // deflatedSize.
        if (data == null || data.length == 0) {
            return null;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream byteArrayOutputStream = null;
        deflatedSize = 0;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            while (!deflater.finished()) {
                int deflate = deflater.deflate(buffer);
                deflatedSize += deflate;
                byteArrayOutputStream.write(buffer, 0, deflate);
            }
            // end() frees the Deflater's native resources once all output has been collected.
            deflater.end();
        } catch (Throwable th) {
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
            throw th;
        }
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Logs entry, then delegates to a new EnvelopeBuilder with the application context.
     */
    public static JSONObject buildEnvelope(Context context, JSONObject header, JSONObject content) {
        StatLogger.debug("--->>> buildEnvelopeFile Enter.");
        return new EnvelopeBuilder().build(context.getApplicationContext(), header, content);
    }


    /**
     * 获取MetaData信息
     */
    public static String getMetaData(Context context, String key) {

        // Context or key null
        if (context == null || key == null) {
            // Returns null when context or key is null.
            return null;
        }
        // Returns "" when the package lookup fails or there is no metadata bundle.
        // Bundle.getString returns null when the key is missing or its value is not a String.
        String ret = "";
        Bundle bundle = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                bundle = appInfo.metaData;
            }

            if (bundle != null) {
                ret = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * 裁剪超过指定大小的type种类的日志数据
     */
    public static JSONObject trimOversizedData(Context context, long mByteSize, JSONObject content) {
        // Looks only at the first key present among session, events and pageview, in that order.
        // If that array is larger than mByteSize, it is removed from content (the argument is
        // changed), LogCleaner.removeType is called with 4, 0 or 1 respectively, and the method
        // recurses so the next key is checked. Otherwise the result holds just that array.
        // Example: session too large and events fitting gives {"events":[...]}.
        JSONObject updateContent = new JSONObject();
        try {
            if (content.has("session")) {
                JSONArray originalArray = content.getJSONArray("session");
                if (getByteSize(originalArray) > mByteSize) {
                    content.remove("session");
                    LogCleaner.getInstance(context);
                    LogCleaner.removeType(4);
                    // Each recursion removes one key, so there are at most three levels; if
                    // nothing fits, an empty object comes back.
                    return trimOversizedData(context, mByteSize, content);
                } else {
                    updateContent.put("session", originalArray);
                }
            } else if (content.has("events")) {
                JSONArray originalArray = content.getJSONArray("events");
                if (getByteSize(originalArray) > mByteSize) {
                    content.remove("events");
                    LogCleaner.getInstance(context);
                    LogCleaner.removeType(0);
                    return trimOversizedData(context, mByteSize, content);
                } else {
                    updateContent.put("events", originalArray);
                }
            } else if (content.has("pageview")) {
                JSONArray originalArray = content.getJSONArray("pageview");

                if (getByteSize(originalArray) > mByteSize) {
                    content.remove("pageview");
                    LogCleaner.getInstance(context);
                    LogCleaner.removeType(1);
                    return trimOversizedData(context, mByteSize, content);
                } else {
                    updateContent.put("pageview", originalArray);
                }
            }
        } catch (Throwable t) {
        }

        return updateContent;
    }

    /**
     * 生成payload内容
     */
    public static JSONObject buildUploadPayload(Context context, long leftOver, JSONObject appKeyObj) {
        // Produces {"content":...,"header":...} or an empty object. LogCleaner.trimExcess runs
        // first. The budget is leftOver minus the header size, and stays 0 when the header is
        // missing or empty, so any non-empty content then counts as oversized. Example: leftOver
        // 1000 and a 200-byte header give a limit of 800.
        JSONObject envelopeContent = new JSONObject();
        try {
            LogCleaner.getInstance(context).trimExcess();

            JSONObject envelopeHeader = new JSONObject();
            long limit = 0L;

            if (appKeyObj.has("header")) {
                envelopeHeader = appKeyObj.getJSONObject("header");
                if (envelopeHeader != null && envelopeHeader.length() > 0) {
                    limit = leftOver - getByteSize(envelopeHeader);
                } else {
                    envelopeHeader = null;
                }
            }
            if (appKeyObj.has("content")) {
                JSONObject originalContent = appKeyObj.getJSONObject("content");
                if (originalContent != null && originalContent.length() > 0) {
                    try {
                        if (originalContent.has("dplus")) {
                            JSONObject dplusInfo = originalContent.getJSONObject("dplus");
                            if (dplusInfo != null && dplusInfo.length() > 0) {
                                // dplus content over the limit is trimmed by trimOversizedData;
                                // content that comes back empty is left out entirely.
                                if (getByteSize(dplusInfo) > limit) {
                                    dplusInfo = trimOversizedData(context, limit, dplusInfo);
                                }

                                if (dplusInfo.length() > 0) {
                                    JSONObject dplus = new JSONObject();
                                    dplus.put("dplus", dplusInfo);
                                    envelopeContent.put("content", dplus);
                                }

                            }
                        }
                    } catch (Throwable t) {
                    }
                    // Analytics is used only when the dplus branch put nothing into
                    // envelopeContent, so the two content kinds are never sent together.
                    if (envelopeContent.length() <= 0) {
                        try {

                            if (originalContent.has("analytics")) {
                                JSONObject analyticsInfo = originalContent.getJSONObject("analytics");
                                if (analyticsInfo != null && analyticsInfo.length() > 0) {
                                    if (getByteSize(analyticsInfo) > limit) {
                                        // When analytics is over the limit, it is replaced by
                                        // splitAnalyticsData, which reads all analytics again from
                                        // the store instead of using analyticsInfo.
                                        analyticsInfo = splitAnalyticsData(context, limit);
                                    }
                                    if (analyticsInfo.length() > 0) {
                                        JSONObject analytics = new JSONObject();
                                        analytics.put("analytics", analyticsInfo);
                                        envelopeContent.put("content", analytics);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                        }
                    }
                    // The header is attached only when some content was chosen and the header was
                    // non-empty, so a header never goes out on its own.
                    if (envelopeContent.length() > 0 && envelopeHeader != null) {
                        envelopeContent.put("header", envelopeHeader);
                    }
                }
            }
        } catch (Throwable t) {
        }
        return envelopeContent;
    }

    /**
     * 计算JSONObject数据的大小
     */
    public static long getByteSize(JSONObject item) {
        // Counts the bytes of toString() in the platform default charset, so non-ASCII text counts
        // at its encoded length. Example: {"a":1} gives 7.
        long size = 0;
        size = item.toString().getBytes().length;
        return size;
    }

    /**
     * 计算JSONArray数据的大小
     */
    public static long getByteSize(JSONArray item) {
        long size = 0;
        size = item.toString().getBytes().length;
        return size;
    }

    /**
     * 对统计数据进行拆分
     */
    public static JSONObject splitAnalyticsData(Context context, long dataSize) {
        // Reads all analytics from AnalyticsStore. If it exceeds dataSize, the method keeps only
        // the first session with its autopages and pages removed, drops ekv, gkv and error, and
        // passes whether a session existed, plus its id, to LogCleaner.removeSession. Data within
        // the size is returned unchanged. On any Throwable the trace is logged and whatever
        // allAnalytics held at that moment is returned.
        JSONObject allAnalytics = new JSONObject();
        try {
            StatLogger.debug("splitAnalyticsData========");
            allAnalytics = AnalyticsStore.getInstance(context).readAll(true);
            if (allAnalytics != null && allAnalytics.length() > 0) {
                if (getByteSize(allAnalytics) > dataSize) {
                    String sessionId = null;
                    boolean hasSession = false;
                    if (allAnalytics.has("sessions")) {
                        hasSession = true;
                        JSONArray sessions = allAnalytics.getJSONArray("sessions");

                        // An empty sessions array makes getJSONObject(0) throw, which the outer
                        // catch logs; removeSession is then not called.
                        JSONObject firstSession = sessions.getJSONObject(0);
                        if (firstSession != null) {
                            sessionId = firstSession.getString("id");
                            firstSession.remove("autopages");
                            firstSession.remove("pages");

                            JSONArray newSessions = new JSONArray();

                            newSessions.put(firstSession);
                            allAnalytics.put("sessions", newSessions);
                        }
                    }
                    if (allAnalytics.has("ekv")) {
                        allAnalytics.remove("ekv");
                    }
                    if (allAnalytics.has("gkv")) {
                        allAnalytics.remove("gkv");
                    }
                    if (allAnalytics.has("error")) {
                        allAnalytics.remove("error");
                    }
                    LogCleaner.getInstance(context).removeSession(hasSession, sessionId);
                }
            }
        } catch (Throwable t) {
            StatLogger.error(getStackTraceString(t));
        }
        return allAnalytics;
    }

    /**
     * 读取系统属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
        // Calls the two-argument SystemProperties.get by reflection with a null receiver, since
        // the method is static; any Throwable returns defaultValue.
        String value = defaultValue;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String)method.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Returns true when the network is available and UploadPolicy does not report the traffic as
     * limited for uploadTraffic. Separately, it fires UploadTrigger whenever the network is
     * available and the condition value is positive, whatever the return value. A null context
     * gives false.
     */
    public static boolean shouldUpload(Context context, int uploadTraffic) {
        boolean shouldUpload = false;
        if (context != null) {
            Context ctx = context.getApplicationContext();

            boolean networkAvailable = UploadPolicy.isNetworkAvailable(ctx);

            int networkCondition = UploadPolicy.getNetworkCondition(ctx);

            if (networkAvailable && !UploadPolicy.isTrafficLimited(ctx, uploadTraffic)) {
                shouldUpload = true;
            }
            if (networkAvailable && networkCondition > 0) {

                UploadTrigger.trigger();
            }

        }
        return shouldUpload;
    }

    public static void dispatchEvent(Context context, int type, EventCallback callback, Object data) {
        // Forwards unchanged to EventDispatcher.dispatch.
        EventDispatcher.dispatch(context, type, callback, data);
    }

    public static boolean isValidCode(int code) {
        // Codes 0 to 6 and 8 are accepted; 7 and every other value return false.
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                return true;
            case 7:
            default:
                return false;
        }
    }

    /***
     * 打印Debug信息
     */
    public static void debugLog(String tag, String info) {
        // Logs only when the system property read here equals "1"; the default "0" is used when
        // the property cannot be read.
        if ("1".equals(getSystemProperty("debug.umeng.rtlog", "0"))) {
            Log.i(tag, info);
        }
    }


    /**
     * 处理网络变化、唤醒、开机及时间变化广播
     */
    public static synchronized void handleBroadcast(Context context, Intent intent) {
        // For each non-null intent, DeviceInfo and StatLifecycleInit are initialised before the
        // action is examined. Action names are compared ignoring case, and any other action does
        // nothing further.
        if (intent != null) {
            try {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    bundle.toString();
                }

                DeviceInfo.init(context);
                StatLifecycleInit.init(context);

                //网络可用广播
                if (android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                    // The Wi-Fi state broadcast carries its NetworkInfo in EXTRA_NETWORK_INFO;
                    // wake-up handling runs only once it reports connected. A missing extra throws
                    // inside the try and is printed.
                    NetworkInfo info = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info.isConnected()) {
                        AnnotationProxyFinder.onWakeUp(context);
                    }
                } else if ("android.intent.action.mapbar.activity.WAKE_UP".equalsIgnoreCase(action)
                        || "android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)) {
                    // The custom wake-up action and boot completion both go to onWakeUp; time and
                    // date changes go to onTimeChanged instead.
                    AnnotationProxyFinder.onWakeUp(context);
                } else if (Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(action) || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(action)) {
                    AnnotationProxyFinder.onTimeChanged(context);
                }
            } catch (Exception e) {
                // Both Exception and Error are caught and printed, so a failure here does not
                // propagate out of the broadcast handling.
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
            }
        }
    }


    public static boolean tableExists(String tabelName, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table with the trimmed name bound as a
            // parameter; a count above 0 means the table exists.
            cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[]{tabelName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


}

/*
 * Builds placeholder session data that starts at the current time and spans one minute.
 * buildSessionInfo returns one JSON object with id, start, end and duration. getSessionPayload
 * returns a begin entry and an end entry with the same kind of id and timestamps, plus session
 * properties when there are any. getDefcon reads the "defcon" configuration value as an int. Each
 * builder calls ControlManager.prepare before every ControlManager.resolveId.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionHelper {
    /**
     * 单例持有者
     */
    private static final class InstanceHolder {
        /**
         * 单例对象
         */
        public static final SessionHelper INSTANCE = new SessionHelper();
    }

    /**
     * 禁止构造函数
     */
    private SessionHelper() {
    }

    /**
     * 读取defcon配置
     * @param context 应用环境对象
     * @return 配置值，默认为0
     */
    public static int getDefcon(final Context context) {
        String cfgValue = StatisticsHelper.getConfigValue(context, "defcon", "0");
        // A missing setting falls back to "0" and returns 0; a stored value that is not a decimal
        // integer makes Integer.valueOf throw NumberFormatException to the caller.
        return Integer.valueOf(cfgValue);
    }

    /**
     * 构建虚拟session
     * @return 虚拟Session
     */
    public static JSONObject buildSessionInfo() {

        JSONObject sessionInfo = new JSONObject();
        // Any Throwable raised while building is swallowed, so the caller may get a partly filled
        // or empty object instead of an exception.
        try {

            long curTime = System.currentTimeMillis();
            ControlManager.prepare();
            String sid = ControlManager.resolveId(ControlManager.key);
            sessionInfo.put("id", sid);
            sessionInfo.put("start_time", curTime);
            // End is start plus 60 * 1000 ms, so a start of 1,000,000 gives an end of 1,060,000,
            // which matches the duration field.
            sessionInfo.put("end_time", curTime + 60 * 1000L);
            sessionInfo.put("duration", 60 * 1000L);
        } catch (Throwable t) {
        }

        return sessionInfo;
    }




    /**
     * 获取session的上传内容
     * @return 内容
     */
    static JSONArray getSessionPayload() {
        JSONArray ret = new JSONArray();
        try {
            long curTime = System.currentTimeMillis();

            JSONObject begin = new JSONObject();
        	JSONObject sessionPro = SessionProperties.getInstance().getProperties();
        	// Properties are attached only when non-empty, and the same object goes on both the
        	// begin and end entries.
        	if (sessionPro.length() > 0) {
            begin.put("_$!sp", sessionPro);
        	}
            ControlManager.prepare();
            begin.put("_$!s_b", ControlManager.resolveId(ControlManager.key));
            begin.put("_$!ts_b", curTime);

            JSONObject end = new JSONObject();
            ControlManager.prepare();
            end.put("_$!s_e", ControlManager.resolveId(ControlManager.key));
            end.put("_$!ts_e", curTime + 60 * 1000L);
        	if (sessionPro.length() > 0) {
            end.put("_$!sp", sessionPro);
        	}
            // Begin comes before end in the array; because the puts happen last, a JSONException
            // raised earlier leaves the returned array empty.
            ret.put(begin).put(end);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
}

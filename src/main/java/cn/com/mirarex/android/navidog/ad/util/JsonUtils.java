/*
 * Reads typed values from a JSONObject without throwing. Each helper returns a caller-given
 * default, or null for arrays, when the key is missing, holds JSON null, has an incompatible type,
 * or the object itself is null.
 */
package cn.com.mirarex.android.navidog.ad.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json转换的工具类，依赖{@link JSONObject}
 */
public class JsonUtils {

    /**
     * 
     * @param jobj json的对象
     * @param name json对象的key
     * @param defaultValue 默认值
     * @return json对象key对应的value或默认值
     */
    public static String convertString(JSONObject jobj, String name, String defaultValue) {
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // gives the default without calling the getter.
            return jobj.isNull(name) ? defaultValue : jobj.getString(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 通过JSONObject对象获取Integer类型的Json内容
     * 
     * @param jobj {@link JSONObject}获取json数据对象
     * @param name json内key名称
     * @param defaultValue 默认值
     * @return Integer类型的json数据，解析异常时返回默认值
     */
    public static Integer convertInteger(JSONObject jobj, String name, Integer defaultValue) {
        try {
            // For example {"n":"abc"} with name "n" and default 0: getInt throws, and the catch
            // returns 0.
            return jobj.isNull(name) ? defaultValue : jobj.getInt(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 通过JSONObject对象获取Double类型的json内容
     */
    public static Double convertDouble(JSONObject jobj, String name, Double defaultValue) {
        try {
            return jobj.isNull(name) ? defaultValue : jobj.getDouble(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static JSONArray convertArray(JSONObject jobj, String name) {

        try {
            // Unlike the other helpers there is no default parameter, so callers must check for
            // null.
            return jobj.isNull(name) ? null : jobj.getJSONArray(name);
        } catch (Exception e) {
            return null;
        }
    }
}

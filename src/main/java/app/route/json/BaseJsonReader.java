/*
 * Wraps one JSONObject and gives subclasses key lookups that fall back to a fixed value (null, -1
 * or 0) when the object or the key is absent, so a missing field never stops parsing. Subclasses
 * implement populate to copy fields into a target chosen by its runtime type. instantiate builds
 * that target with its no-argument constructor and then calls populate, which is how nested
 * objects and array elements become model instances. The lon,lat helpers pass string parsing on to
 * CoordinateUtils.
 */
package app.route.json;

import app.map.core.GeoPoint;

import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http请求接口的返回结果操作帮助类
 */
@SuppressWarnings("unchecked")
public abstract class BaseJsonReader {

    /**
     * May be null; every JSON lookup below goes through has, which treats a null object as having
     * no keys.
     */
    public JSONObject json;

    public BaseJsonReader(JSONObject json) {
        this.json = json;
    }

    public abstract <T> T populate(T data);

    public double optDouble(String key, long fallback) {
        if (has(key)) {
            return json.optDouble(key, fallback);
        }
        return fallback;
    }

    public final int optInt(String key, int fallback) {
        if (has(key)) {
            return json.optInt(key, fallback);
        }
        return fallback;
    }

    /**
     * Returns null both when json is null and when construction or populate throws. Otherwise it
     * returns the constructed instance itself and ignores the value populate returns.
     */
    public <T> T instantiate(Class<?> clazz) {
        T entity = null;
        if (json != null) {
            try {
                Constructor<?> cons = clazz.getDeclaredConstructor();
                cons.setAccessible(true);
                entity = (T) cons.newInstance();
                populate(entity);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return entity;
    }

    public boolean has(String key) {
        return json == null ? false : json.has(key);
    }

    /**
     * The separator is a regular expression for String.split, and a missing key gives null rather
     * than an empty array.
     */
    public String[] getStringArray(String key, String separator) {
        if (has(key)) {
            String value = json.optString(key);
            if (value != null) {
                return value.split(separator);
            }
        }
        return null;
    }

    public JSONArray getArray(String key) {
        if (has(key)) {
            return json.optJSONArray(key);
        }
        return null;
    }

    /**
     * 把"lon,lat"格式的字符串直接解析为坐标点
     */
    public GeoPoint getLonLat(String value) {
        GeoPoint point = CoordinateUtils.parseLonLat(value);
        return point;
    }

    public GeoPoint[] getLonLats(String key, String separator) {
        return CoordinateUtils.parseLonLats(getString(key), separator);
    }

    public String getString(String key) {
        if (has(key)) {
            return json.optString(key);
        }
        return null;
    }

    public JSONObject getObject(String key) {
        if (has(key)) {
            return json.optJSONObject(key);
        }
        return null;
    }

    /**
     * -1 marks a missing or non-numeric int, the way 0 does for getDouble.
     */
    public int getInt(String key) {
        return optInt(key, -1);
    }

    public double getDouble(String key) {
        return optDouble(key, 0);
    }
}

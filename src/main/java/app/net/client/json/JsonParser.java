package app.net.client.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the parsers that turn a JSON object of a reply into a model object. The getters read
 * a key of the given object and give null (or -1 for whole numbers, 0 for decimals) when the
 * object or the key is missing, like BaseJsonReader's.
 *
 * @param <T> the model type.
 */
public abstract class JsonParser<T> {

    public abstract T parse(JSONObject root);

    public String getString(String key, JSONObject object) {
        return object != null && object.has(key) ? object.optString(key) : null;
    }

    public int getInt(String key, JSONObject object) {
        return object != null && object.has(key) ? object.optInt(key, -1) : -1;
    }

    public long getLong(String key, JSONObject object) {
        return object != null && object.has(key) ? object.optLong(key, -1) : -1;
    }

    /** As a float, the type the models keep prices and ratings in. */
    public float getDouble(String key, JSONObject object) {
        return object != null && object.has(key) ? (float) object.optDouble(key, 0) : 0;
    }

    public JSONArray getArray(String key, JSONObject object) {
        return object != null ? object.optJSONArray(key) : null;
    }

    public JSONObject getObject(String key, JSONObject object) {
        return object != null ? object.optJSONObject(key) : null;
    }

    /** The object at the index, or null when the entry is no object. */
    public JSONObject getArrayObject(JSONArray array, int index) {
        return array != null ? array.optJSONObject(index) : null;
    }

    /** The entries as strings, or null for a null array. */
    public String[] getStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }
}

/*
 * Reads a JSON array of objects under a key and returns one named field per element as a string
 * array. It returns null when the key is missing or its value is not an array.
 */
package app.route.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringArrayParser extends BaseJsonReader {

    public StringArrayParser(JSONObject json) {
        super(json);
    }

    @Override
    public <T> T populate(T entity) {
        return null;
    }

    public String[] parseStringArray(String key, String itemName) {
        JSONArray jsonArray = has(key) ? getArray(key) : null;
        if (jsonArray != null) {
            String[] result = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                result[i] = json.optString(itemName);
            }
            return result;
        }
        return null;
    }
}

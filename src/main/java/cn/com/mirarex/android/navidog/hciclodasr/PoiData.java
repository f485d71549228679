/*
 * Holds a POI's name and address read from the JSON keys name and address. Both parsers catch
 * JSONException and still return the object. Address is read first, so a missing address leaves
 * both fields null. A missing name leaves only the name null.
 */
package cn.com.mirarex.android.navidog.hciclodasr;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiData {
	// POI的名称
	String name;
	// POI地址
	String addresss;

	public static PoiData parseJsonString(String jsonString) {
		PoiData poiData = new PoiData();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			poiData.addresss = jsonObject.getString("address");
			poiData.name = jsonObject.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poiData;
	}

	public static PoiData parseJson(JSONObject jsonObject) {
		PoiData poiData = new PoiData();
		try {
			poiData.addresss = jsonObject.getString("address");
			poiData.name = jsonObject.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poiData;
	}

}

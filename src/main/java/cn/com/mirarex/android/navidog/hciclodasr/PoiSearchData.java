/*
 * Parses a search reply JSON into three parts: the Result string, the Dst_Addr of the first
 * intention, and a PoiData list built from that intention's commonObjList. toString formats these
 * as text.
 */
package cn.com.mirarex.android.navidog.hciclodasr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI查询JSON数据封装
 * 
 */
public class PoiSearchData {
	// 请求结果
	String result;
	// POI名称
	String poi;
	// POI信息数据
	ArrayList<PoiData> poiDataList;

	/**
	 * Writes the result and poi lines first. Then, for each list entry, it writes the 1-based
	 * index, name and address, separated by blank lines. The list part is skipped when the list is
	 * null or empty.
	 */
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("\ufffd\ufffd\ufffd").append(result).append("\n");
		sBuilder.append("POI\ufffd\ufffd").append(poi).append("\n\n");
		if (poiDataList != null && poiDataList.size() > 0) {
			for (int i = 0; i < poiDataList.size(); i++) {
				PoiData poiData = poiDataList.get(i);
				sBuilder.append("\ufffd\ufffd").append(i + 1).append("\ufffd\ue8fa\n\ufffd\ufffd\ufffd\u05a3\ufffd")
						.append(poiData.name).append("\n\ufffd\ufffd\u05b7\ufffd\ufffd")
						.append(poiData.addresss).append("\n\n");
			}
		}
		return sBuilder.toString();
	}

	public static PoiSearchData parseJsonString(String jsonString) {
		PoiSearchData poiSearchData = new PoiSearchData();
		ArrayList<PoiData> poiDataList = new ArrayList<PoiData>();
		try {
			JSONObject jObject = new JSONObject(jsonString);
			poiSearchData.result = jObject.getString("Result");
			JSONArray intentions = jObject.getJSONArray("Intentions");
			// An empty Intentions array returns with only result set, leaving poi and poiDataList
			// null.
			if (intentions == null || intentions.length() <= 0) {
				return poiSearchData;
			}
			// 只取第一个意图
			JSONObject intention = intentions.getJSONObject(0);
			poiSearchData.poi = intention.getString("Dst_Addr");

			JSONObject searchResult = intention.getJSONObject("Search_Result");
			if (searchResult == null) {
				return poiSearchData;
			}
			JSONArray commonObjectList = searchResult
					.getJSONArray("commonObjList");
			if (commonObjectList != null && commonObjectList.length() > 0) {
				for (int i = 0; i < commonObjectList.length(); i++) {
					// PoiData.parseJson catches its own errors. An entry lacking name or address
					// therefore still adds an object with null fields instead of stopping the
					// loop.
					JSONObject poi = (JSONObject) commonObjectList.get(i);
					poiDataList.add(PoiData.parseJson(poi));
				}
			}
			// The list is assigned only after the loop, so an exception earlier leaves it null
			// rather than partly filled. An empty commonObjList yields an empty, non-null list.
			poiSearchData.poiDataList = poiDataList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poiSearchData;
	}

}

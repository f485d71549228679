/*
 * Flat online query parameters copied from NormalQueryRequest.Parameters, plus their encoding as a
 * URL query string. mappingOnlineParameter copies each field and, for nearby searches with a
 * config present, swaps the keyword for the config's online keyword. toURLEncodeString collects
 * each parameter in a map and joins the pairs with "&" in the map's iteration order.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.query.CallbackProxy;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryExecutor;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParamOnline {

	public int pageNum;

	public int pageSize;

	public String keyword;

	public String city;

	public String searchType;

	public Point location;

	public Point achorPoint;

	public boolean isUserLocation;

	public String visitorSrc;

	public RectF area;

	public float zoom;

	public Map<String, SortOrFilterOption> selectOptions;

	public boolean isNearby;

	public static ParamOnline mappingOnlineParameter(NormalQueryRequest.Parameters parameters) {
		ParamOnline params = new ParamOnline();
		params.pageNum = parameters.getPageNum();
		params.pageSize = parameters.getPageSize();
		params.keyword = parameters.getKeywords();
		params.isNearby = parameters.isNearby();
		params.city = parameters.getCity();
		// If getSearchTypeStr throws, searchType stays null; the exception is only printed.
		try {
			params.searchType = parameters.getSearchTypeStr();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.location = parameters.getLocation();
		params.achorPoint = parameters.getAchorPoint();
		params.isUserLocation = parameters.isUseLocation();
		params.visitorSrc = parameters.getVisitorSrc();
		params.area = parameters.getArea();
		params.zoom = parameters.getZoom();
		params.selectOptions = parameters.getSelectOptions();
		String keywords = parameters.getKeywords();
		// Only nearby searches take the mapped keyword; otherwise the copied keyword stays.
		if (parameters.isNearby() && CallbackProxy.getConfig() != null) {
			params.keyword = CallbackProxy.getConfig().getOnlineKeyword(keywords);
		}
		return params;
	}

	public String toURLEncodeString() {
		Map<String, String> pair = new HashMap<String, String>();
		try {
			// keyword and city are UTF-8 encoded and must be non-null; search_type is put as it
			// stands.
			pair.put("keywords", URLEncoder.encode(keyword, "UTF-8"));
			pair.put("city", URLEncoder.encode(city, "UTF-8"));
			pair.put("search_type", searchType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Point location = this.location;
		boolean isUserLocation = this.isUserLocation;
		String visitorSrc = this.visitorSrc;
		// Zoom is truncated toward zero: 12.7 becomes "12".
		int temp = (int) zoom;
		pair.put("zoom", "" + temp);
		RectF area = this.area;
		if (area != null) {
			StringBuilder sb = new StringBuilder();
			// Floats append with a decimal, so top 1, left 2, bottom 3, right 4 gives
			// "1.0,2.0;3.0,4.0" before encoding.
			sb.append(area.top).append(",").append(area.left).append(";")
					.append(area.bottom).append(",").append(area.right);
			try {
				pair.put("area", URLEncoder.encode(sb.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		// Only the exact string "-1" suppresses visitor_src.
		if (!"-1".equals(visitorSrc)) {
			pair.put("visitor_src", visitorSrc);
		}
		Point ap = this.achorPoint;
		try {
			// curr_location is added only when both anchor coordinates are positive;
			// toCoordinateString receives y before x.
			if (ap != null && ap.x > 0 && ap.y > 0) {
				String currLocationStr = NormalQueryExecutor.toCoordinateString(ap.y, ap.x);
				pair.put("curr_location", URLEncoder.encode(currLocationStr, "UTF-8"));
			}
			// location must be non-null whenever isUserLocation is true.
			if (isUserLocation) {
				String locationStr = NormalQueryExecutor.toCoordinateString(location.y, location.x);
				pair.put("location", URLEncoder.encode(locationStr, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		pair.put("page_num", "" + pageNum);
		pair.put("page_size", "" + pageSize);
		Map<String, SortOrFilterOption> selectOptions = this.selectOptions;
		// selectOptions must be non-null. Each option adds a pair named by its filter's parameter
		// name, replacing any earlier pair with that name; only the option stored under the map
		// key "keywords" has its value encoded, using the single-argument URLEncoder.encode.
		Set<String> keySet = selectOptions.keySet();
		for (String key : keySet) {
			SortOrFilterOption value = selectOptions.get(key);
			// keywords 的值需要 URL 编码
			if ("keywords".equals(key)) {
				pair.put(value.getFilter().getParamName(),
						URLEncoder.encode(value.getValue()));
			} else {
				pair.put(value.getFilter().getParamName(), value.getValue());
			}
		}
		return getUrlParamsByMap(pair, false);
	}

	/**
	 * Builds "key=value&key=value"; a null or empty map gives "". Keys are sorted only when isFlag
	 * is true, and the caller passes false, so order follows HashMap iteration rather than
	 * insertion.
	 */
	private String getUrlParamsByMap(Map<String, String> map, boolean isFlag) {
		if (map == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		List<String> keyLists = new ArrayList<String>(map.keySet());
		if (isFlag) {// 排序
			Collections.sort(keyLists);
		}
		for (int i = 0; i < keyLists.size(); i++) {
			String key = keyLists.get(i);
			String value = map.get(key);
			sb.append(key).append("=").append(value).append("&");
		}
		String s = sb.toString();
		if (s.endsWith("&")) {
			// The string ends with "&", so lastIndexOf finds exactly that final separator and only
			// it is removed.
			s = s.substring(0, s.lastIndexOf("&"));
		}
		return s;
	}
}

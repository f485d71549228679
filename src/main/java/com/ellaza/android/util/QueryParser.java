/*
 * Pulls named values out of a query string of key=value pairs joined by '&' and packs them into
 * fixed-position string arrays for three request shapes. Each private parser finds the first
 * occurrence of its key text with indexOf, takes everything after it up to the next '&' or the
 * end, and swallows any exception. Single-value parsers return "" when the key is absent or its
 * value is empty, except the city code parser, which returns null. The two coordinate parsers
 * return a two-element {longitude, latitude} array or null. The three public builders differ only
 * in which parsers they call and in the order of the results.
 */
package com.ellaza.android.util;

public class QueryParser {
	
	/**
	 * 解析获取直达搜索中相关的信息。
	 * @param query  非空
	 * @return 返回字符串数据
	 */
	public static String[] parseCommonParams(String query ){
		// Callers must supply oa= and da=, each with at least two comma-separated parts. The
		// coordinate parsers return null otherwise, and indexing oa[0] or da[0] below then throws
		// NullPointerException.
		String fileName = parseFileName(query);
		String cityCode = parseCityCode(query);
		String[] oa = parseOriginArea(query);
		String on = parseOnlineName(query);
		String[] da = parseDataArea(query);
		String dn = parseDisplayName(query);
		String st = parseStartName(query);
		// Nine slots in fixed order: file name, city code (may be null), origin lon, origin lat,
		// online name, data lon, data lat, display name, start name.
		String[] retParams = new String[]{
				fileName,
				cityCode,
				oa[0],
				oa[1],
				on,
				da[0],
				da[1],
				dn,
				st
			};
		return retParams;

	}
	/**
	 * 解析获取直达搜索中相关的信息。
	 * @param query  非空
	 * @return 返回字符串数据
	 */
	public static String[] parseExtendedParams(String query ){
		String fileName = parseFileName(query);
		String cityCode = parseCityCode(query);
		String[] oa = parseOriginArea(query);
		String on = parseOnlineName(query);
		String[] da = parseDataArea(query);
		String dn = parseDisplayName(query);
		// The first eight slots match parseCommonParams; the q value and the itl value then take
		// the place of the start name.
		String q = parseQuery(query);
		String itl = parseItineraryLevel(query);
		String[] retParams = new String[]{
				fileName,
				cityCode,
				oa[0],
				oa[1],
				on,
				da[0],
				da[1],
				dn,
				q,
				itl
			};
		return retParams;
	}
	/**
	 * 获取城市信息，没有时返回null
	 */
	private static String parseCityCode(String queryString){
		int ctindex = queryString.indexOf("ct=");
		if(ctindex!=-1){
			try {
				// For "ct=010&f=x" the tail after "ct=" is "010&f=x", which is cut at the '&' to
				// "010"; with no '&' the whole tail is kept.
				String cityCode = queryString.substring(ctindex + "ct=".length());
				int endIndex = cityCode.indexOf("&");
				if(endIndex>=0) cityCode = cityCode.substring(0, endIndex);
				// An empty value, as in "ct=&f=x", falls through to the null below.
				if(cityCode.length()>0)
					return cityCode;
			} catch (Exception e) {
			}
		}
		return null;
	}
	/**
	 * 获取定位点坐标，没有时返回null
	 */
	private static String[] parseDataArea(String queryString) {
		int daIndex = queryString.indexOf("da=");
		if (daIndex != -1) {
			try {
				String dataAreaStr = queryString
						.substring(daIndex + "da=".length());
				int dataAreaStrEndIndex = dataAreaStr.indexOf("&");
				if (dataAreaStrEndIndex >= 0) {
					dataAreaStr = dataAreaStr.substring(0,
							dataAreaStrEndIndex);
				}
				// For example, "da=116.39, 39.91&dn=a" gives "116.39, 39.91", which splits to
				// {"116.39", " 39.91"} and trims to {"116.39", "39.91"}. Parts after the second
				// are ignored, and a single part yields null.
				String[] coordinateArray = dataAreaStr.split(",");
				if (coordinateArray.length > 1) {
					String longitudeStr = coordinateArray[0].trim();
					String latitudeStr = coordinateArray[1].trim();
					return new String[] { longitudeStr, latitudeStr };
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	/**
	 * 获取DisplayName
	 */
	private static String parseDisplayName(String queryString){
		int onindex = queryString.indexOf("dn=");
		if(onindex!=-1){
			try {
				String displayName = queryString.substring(onindex + "dn=".length());
				int endIndex = displayName.indexOf("&");
				if(endIndex>=0) displayName = displayName.substring(0, endIndex);
				if(displayName.length()>0)
					return displayName;
			} catch (Exception e) {
			}
		}
		return "";
	}
	/**
	 * 解析基本的信息
	 */
	public static String[] parseBasicParams(String query) {
		// Eight slots like parseCommonParams without the city code; the same oa= and da=
		// precondition applies.
		String fileName = parseFileName(query);
		String[] oa = parseOriginArea(query);
		String on = parseOnlineName(query);
		String[] da = parseDataArea(query);
		String displayName = parseDisplayName(query);
		String startName = parseStartName(query);
		return new String[]{
				fileName,
				oa[0],
				oa[1],
				on,
				da[0],
				da[1],
				displayName,
				startName
		};
	}

	private static String parseFileName(String queryString){
		int findex = queryString.indexOf("f=");
		if(findex!=-1){
			try {
				String fileName = queryString.substring(findex + "f=".length());
				int endIndex = fileName.indexOf("&");
				if(endIndex>=0) fileName = fileName.substring(0, endIndex);
				if(fileName.length()>0)
					return fileName;
			} catch (Exception e) {
			}
		}
		return "";
	}

	private static String parseItineraryLevel(String ql){
		int itlindex = ql.indexOf("itl=");
		if (itlindex != -1) {
			try {
				String itl = ql.substring(itlindex + "itl=".length());
				int itlEndIndex = itl.indexOf("&");
				if (itlEndIndex >= 0) {
					itl = itl.substring(0, itlEndIndex);
				}
				if (itl.length() > 0) {
					return itl;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}
	/**
	 * 获取出发点坐标，没有时返回null
	 */
	private static String[] parseOriginArea(String ql) {
		int oaindex = ql.indexOf("oa=");
		if (oaindex != -1) {
			try {
				String oa = ql.substring(oaindex + "oa=".length());
				int oaEndIndex = oa.indexOf("&");
				if (oaEndIndex >= 0) {
					oa = oa.substring(0, oaEndIndex);
				}
				// Same split rule as parseDataArea: the first two comma parts, trimmed, become
				// {lon, lat}.
				String[] locs = oa.split(",");
				if (locs.length > 1) {
					String lon = locs[0].trim();
					String lat = locs[1].trim();
					return new String[] { lon, lat };
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	private static String parseOnlineName(String queryString){
		int onindex = queryString.indexOf("on=");
		if(onindex!=-1){
			try {
				String onlineName = queryString.substring(onindex + "on=".length());
				int endIndex = onlineName.indexOf("&");
				if(endIndex>=0) onlineName = onlineName.substring(0, endIndex);
				if(onlineName.length()>0)
					return onlineName;
			} catch (Exception e) {
			}
		}
		return "";
	}


	
	/**
	 * Public, unlike the other single-value parsers, and it matches the first "q=" anywhere in the
	 * string.
	 */
	public static String parseQuery(String ql){
		int qindex = ql.indexOf("q=");
		if (qindex != -1) {
			try {
				String q = ql.substring(qindex + "q=".length());
				int qEndIndex = q.indexOf("&");
				if (qEndIndex >= 0) {
					q = q.substring(0, qEndIndex);
				}
				if (q.length() > 0) {
					return q;
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	private static String parseStartName(String queryString){
		int stindex = queryString.indexOf("st=");
		if(stindex!=-1){
			try {
				String startName = queryString.substring(stindex + "st=".length());
				int endIndex = startName.indexOf("&");
				if(endIndex>=0) startName = startName.substring(0, endIndex);
				if(startName.length()>0)
					return startName;
			} catch (Exception e) {
			}
		}
		return "";
	}

}

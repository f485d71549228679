/*
 * Carries a place as a name, visible and navigation coordinates stored as decimal-degree strings,
 * and a tag type name, and converts between this form and Poi. Poi stores coordinates as integers
 * scaled by 100000: the Poi constructor divides and formats them with five decimals, and toPoi()
 * removes the decimal point and parses them back. Both JSON methods build their text by hand, and
 * only convertToJson() writes the tag type. equals() and hashCode() compare the name and the four
 * coordinates but not tagType.
 */
package com.ellaza.android.bean.TMCrss;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * poi <br>
 */
public class PoiBean implements Serializable {

	/**
	 * Locale.US keeps the decimal separator a '.', which toPoi() relies on when it removes the
	 * point. The pattern always writes five fractional digits and no leading zero, so 0 becomes
	 * ".00000".
	 */
	private DecimalFormat poiFormat = new DecimalFormat("###.00000", new DecimalFormatSymbols(Locale.US));

	/**
	 * 返回经纬度字符串
	 */
	private String formatNumber(int latlon) {
		// For example, 2253831 becomes "22.53831", and 50000 becomes ".50000".
		return poiFormat.format((double) latlon / 100000);
	}

	public PoiBean() {
	}

	@Expose
	public String name;
	@Expose
	public String visiableLat;
	@Expose
	public String visiableLon;
	@Expose
	public String naviLat;
	@Expose
	public String naviLon;

	private String wrapAfterSplite(@NonNull String str) {
		String[] split = str.split(".");
		StringBuilder tobuilder = new StringBuilder();
		for (String s : split) {
			tobuilder.append(s);
		}
		return tobuilder.toString();
	}

	/**
	 * 将自身拼接成json字符串<br>
	 * 内容一般是{"name":"罗湖酒店","customData":"{\"tagType\":\"...\"}","visiableLat":"22.53831",
	 * "visiableLon":"114.11729","naviLat":"22.53831","naviLon":"114.11729"}
	 */
	public String convertToJson() {
		// Values are inserted as they are, with no escaping, and a null field appears as "null"
		// inside quotes. customData is a string holding an escaped object with only tagType.
		String result =
				StringUtil.valueOf(new StringBuilder().append("{").append("\"").append("name").append("\"").append(":")
						.append("\"").append(name).append("\"").append(",").append("\"").append("customData").append("\"")
						.append(":").append("\"").append("{").append("\\").append("\"").append("tagType").append("\\")
						.append("\"").append(":").append("\\").append("\"").append(tagType).append("\\").append("\"")
						.append("}").append("\"").append(",").append("\"").append("visiableLat").append("\"").append(":")
						.append("\"").append(visiableLat).append("\"").append(",").append("\"").append("visiableLon")
						.append("\"").append(":").append("\"").append(visiableLon).append("\"").append(",").append("\"")
						.append("naviLat").append("\"").append(":").append("\"").append(naviLat).append("\"").append(",")
						.append("\"").append("naviLon").append("\"").append(":").append("\"").append(naviLon).append("\"")
						.append("}"));
		return result;

	}

	/**
	 * 将自身拼接成json字符串 没有customData字段<br>
	 * 内容一般是{"name":"罗湖酒店","visiableLat":"22.53831","visiableLon":"114.11729","naviLat":"22.53831",
	 * "naviLon":"114.11729"}
	 */
	public String convertToJsonNoBrace() {
		// Same layout as convertToJson() but without customData, so the tag type is not written.
		String result =
				String.valueOf(new StringBuilder().append("{").append("\"").append("name").append("\"").append(":")
						.append("\"").append(name).append("\"").append(",").append("\"").append("visiableLat").append("\"")
						.append(":").append("\"").append(visiableLat).append("\"").append(",").append("\"")
						.append("visiableLon").append("\"").append(":").append("\"").append(visiableLon).append("\"")
						.append(",").append("\"").append("naviLat").append("\"").append(":").append("\"").append(naviLat)
						.append("\"").append(",").append("\"").append("naviLon").append("\"").append(":").append("\"")
						.append(naviLon).append("\"").append("}"));
		return result;

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || PoiBean.class != o.getClass()) {
			return false;
		}

		PoiBean poiBean = (PoiBean) o;

		if (name != null ? !name.equals(poiBean.name) : poiBean.name != null) {
			return false;
		}
		if (visiableLat != null ? !visiableLat.equals(poiBean.visiableLat) : poiBean.visiableLat != null) {
			return false;
		}
		if (visiableLon != null ? !visiableLon.equals(poiBean.visiableLon) : poiBean.visiableLon != null) {
			return false;
		}
		if (naviLat != null ? !naviLat.equals(poiBean.naviLat) : poiBean.naviLat != null) {
			return false;
		}
		return naviLon != null ? naviLon.equals(poiBean.naviLon) : poiBean.naviLon == null;

	}

	/**
	 * Stores the enum's type name rather than the enum itself, and the value is serialized as a
	 * string.
	 */
	@Expose
	private String tagType = POIType.CLICK_POI.getPoiTypeName();

	public POIType getTagType() {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "poi 类型>>>" + tagType);
		}
		// Enum valueOf throws IllegalArgumentException unless tagType exactly matches a constant
		// name. A string passed to setTagType(String) is not checked until this point.
		return POIType.valueOf(tagType);
	}

	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (visiableLat != null ? visiableLat.hashCode() : 0);
		result = 31 * result + (visiableLon != null ? visiableLon.hashCode() : 0);
		result = 31 * result + (naviLat != null ? naviLat.hashCode() : 0);
		result = 31 * result + (naviLon != null ? naviLon.hashCode() : 0);
		return result;
	}

	public void setTagType(POIType tagType) {
		this.tagType = tagType.getPoiTypeName();
	}

	/**
	 * 转换为一个POI对象
	 */
	public Poi toPoi() {
		Poi poi = new Poi();
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, "toPoi 方法: visiableLat>" + visiableLat + "; visiableLon>" + visiableLon);
		}
		// The parsed value equals degrees × 100000 only when the string has exactly five
		// fractional digits, as formatNumber() produces. For example, "22.53831" gives 2253831,
		// but "22.5" would give 225.
		String replaceLonStr = visiableLon.replace(".", "");
		String replaceLatStr = visiableLat.replace(".", "");
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, "toPoi 方法 replace 后: lat>" + replaceLatStr + "; lon>" + replaceLonStr);
		}
		int lonInt = Integer.parseInt(replaceLonStr);
		int latInt = Integer.parseInt(replaceLatStr);

		poi.setName(name);
		// The navigation coordinates are taken from the visible strings, so naviLat and naviLon do
		// not take part in this conversion.
		poi.setNaviLon(lonInt);
		poi.setNaviLat(latInt);
		poi.setLon(lonInt);
		poi.setLat(latInt);

		return poi;
	}

	@Override
	public String toString() {
		return "PoiBean{" + "name='" + name + '\'' + ", visiableLat='" + visiableLat + '\'' + ", visiableLon='"
				+ visiableLon + '\'' + ", naviLat='" + naviLat + '\'' + ", naviLon='" + naviLon + '\'' + ", tagType='"
				+ tagType + '\'' + '}';
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public PoiBean(String name, String visiableLat, String visiableLon, String naviLat, String naviLon) {
		super();
		this.name = name;
		this.visiableLat = visiableLat;
		this.visiableLon = visiableLon;
		this.naviLat = naviLat;
		this.naviLon = naviLon;
	}

	/**
	 * 构造函数
	 */
	public PoiBean(@NonNull Poi mapBarPoi) {
		this.name = mapBarPoi.getName();
		mapBarPoi.getLat();
		// The visible and navigation pairs are both derived from the Poi's lat and lon.
		String visiableLatStr = formatNumber(mapBarPoi.getLat());
		this.visiableLat = visiableLatStr;
		String visiableLonStr = formatNumber(mapBarPoi.getLon());
		this.visiableLon = visiableLonStr;
		String naviLatStr = formatNumber(mapBarPoi.getLat());
		this.naviLat = naviLatStr;

		String naviLonStr = formatNumber(mapBarPoi.getLon());
		this.naviLon = naviLonStr;
		if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
			String logMsg = " -->> , this = PoiBean, " + "this = " + this;
			Log.i(LogTag.UI, logMsg);
		}
		if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
			String logMsg = " -->> , this = Poi, " + "this = " + mapBarPoi;
			Log.i(LogTag.UI, logMsg);
		}
	}
}

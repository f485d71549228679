/*
 * Holds one reverse-geocoding result; it is the object ReverseGeocoder casts from pInfo on a
 * succeeded event. The constructor takes the coordinates as separate ints and packs them into two
 * Points. toPoiFavorite unpacks them again and passes every field, in the constructor's order, to
 * native code that builds a PoiFavorite. The fields are public and mutable, so any change made
 * before toPoiFavorite is what gets converted.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

public class ReverseGeocoderDetail {
	/**
	 * Built from lon and lat, with x holding lon and y holding lat.
	 */
	public Point pos;
	public int distance;
	public int roadDistance;
	/**
	 * Packed the same way from naviLon and naviLat.
	 */
	public Point naviPos;
	public int type;
	public String province;
	public String city;
	public String area;
	public String typeName;
	public String poiDirection;
	public String poiArea;
	public String poiCity;
	public String poiName;
	public String poiAddress;
	public String roadName;
	public String roadDirection;
	public String roadLevel;

	/**
	 * The parameter list mirrors nativeToPoiFavorite, so a new field needs adding here, in that
	 * native signature, in toPoiFavorite and in toString.
	 */
	public ReverseGeocoderDetail(int lon, int lat, int distance,
			int roadDistance, int naviLon, int naviLat, int type,
			String province, String city, String area, String typeName,
			String poiDirection, String poiArea, String poiCity,
			String poiName, String poiAddress, String roadName,
			String roadDirection, String roadLevel) {
		this.pos = new Point(lon, lat);
		this.distance = distance;
		this.roadDistance = roadDistance;
		this.naviPos = new Point(naviLon, naviLat);
		this.type = type;
		this.province = province;
		this.city = city;
		this.area = area;
		this.typeName = typeName;
		this.poiDirection = poiDirection;
		this.poiArea = poiArea;
		this.poiCity = poiCity;
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.roadName = roadName;
		this.roadDirection = roadDirection;
		this.roadLevel = roadLevel;
	}

	/**
	 * Reads pos.x and naviPos.x directly, so a caller that set either Point to null gets a
	 * NullPointerException; null strings are passed through unchanged.
	 */
	public PoiFavorite toPoiFavorite() {
		return nativeToPoiFavorite(pos.x, pos.y, distance, roadDistance,
				naviPos.x, naviPos.y, type, province, city, area, typeName,
				poiDirection, poiArea, poiCity, poiName, poiAddress, roadName,
				roadDirection, roadLevel);
	}

	private static native PoiFavorite nativeToPoiFavorite(int lon, int lat,
			int distance, int roadDistance, int naviLon, int naviLat, int type,
			String province, String city, String area, String typeName,
			String poiDirection, String poiArea, String poiCity,
			String poiName, String poiAddress, String roadName,
			String roadDirection, String roadLevel);

	/**
	 * The Points appear in Point's own toString format.
	 */
	@Override
	public String toString() {
		return "ReverseGeocoderDetail [pos=" + pos
				+ ", distance=" + distance + ", roadDistance=" + roadDistance
				+ ", naviPos=" + naviPos + ", type=" + type + ", province="
				+ province + ", city=" + city + ", area=" + area
				+ ", typeName=" + typeName + ", poiDirection=" + poiDirection
				+ ", poiArea=" + poiArea + ", poiCity=" + poiCity
				+ ", poiName=" + poiName + ", poiAddress=" + poiAddress
				+ ", roadName=" + roadName + ", roadDirection=" + roadDirection
				+ ", roadLevel=" + roadLevel + "]";
	}

}

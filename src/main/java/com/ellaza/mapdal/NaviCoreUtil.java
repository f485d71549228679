package com.ellaza.mapdal;

import android.graphics.Point;

import java.io.File;

/**
 * Geometry and formatting helpers of the engine. Points are in 1e-5 degrees, distances in meters
 * and times ({@link DateTime}) in GMT.
 */
public class NaviCoreUtil {

	private static final double EARTH_RADIUS = 6371004.0;

	private static final double METERS_PER_DEGREE = 2 * Math.PI * EARTH_RADIUS / 360.0;

	/** The text of a formatted distance. */
	public static class DistanceStringInfo {
		public String distanceString;
	}

	private NaviCoreUtil() {
	}

	/** Great-circle distance in meters. */
	public static int distance(Point from, Point to) {
		double lat1 = Math.toRadians(from.y / 1e5), lat2 = Math.toRadians(to.y / 1e5);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((to.x - from.x) / 1e5);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Bearing from one point to another, clockwise from north, in [0, 360). */
	public static float angle(Point from, Point to) {
		double lat1 = Math.toRadians(from.y / 1e5), lat2 = Math.toRadians(to.y / 1e5);
		double dLon = Math.toRadians((to.x - from.x) / 1e5);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double deg = Math.toDegrees(Math.atan2(y, x));
		return (float) ((deg + 360) % 360);
	}

	/**
	 * Turns an angle counter-clockwise from east into one clockwise from north (the inverse of
	 * GISUtils.map2Car).
	 */
	public static float car2Map(int carAngle) {
		return ((450 - carAngle) % 360 + 360) % 360;
	}

	/** A length in meters as NDS units. */
	public static float len2NdsLen(float meters) {
		return (float) (meters / METERS_PER_DEGREE * NdsPoint.UNITS_PER_DEGREE);
	}

	/**
	 * Formats a distance in meters. unit 1 gives Chinese units, 3 English ones; isRound drops the
	 * decimal of kilometers from 10 km on.
	 */
	public static DistanceStringInfo distance2String(int distance, int unit, boolean isRound) {
		boolean english = unit == 3;
		DistanceStringInfo info = new DistanceStringInfo();
		if (distance < 1000) {
			info.distanceString = distance + (english ? "m" : "米");
		} else {
			String km;
			if (isRound && distance >= 10000) {
				km = String.valueOf(Math.round(distance / 1000.0));
			} else {
				km = String.valueOf(Math.round(distance / 100.0) / 10.0);
				if (km.endsWith(".0")) {
					km = km.substring(0, km.length() - 2);
				}
			}
			info.distanceString = km + (english ? "km" : "公里");
		}
		return info;
	}

	/** Shifts a WGS-84 point to the GCJ-02 grid used by the maps of China; points outside stay. */
	public static Point encryptPoint(Point src) {
		double lon = src.x / 1e5, lat = src.y / 1e5;
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new Point(src);
		}
		final double a = 6378245.0, ee = 0.00669342162296594323;
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new Point((int) Math.round((lon + dLon) * 1e5), (int) Math.round((lat + dLat) * 1e5));
	}

	private static final String KCODE_DIGITS = "0123456789abcdefghijkmnpqrstuvwxy";

	/** A short code for a point: its longitude and latitude, offset to be positive, in base 33. */
	public static String point2KCode(Point point) {
		if (point == null) {
			return null;
		}
		return toBase((long) point.x + 18000000L) + toBase((long) point.y + 9000000L);
	}

	private static String toBase(long value) {
		int base = KCODE_DIGITS.length();
		char[] digits = new char[5];
		for (int i = digits.length - 1; i >= 0; i--) {
			digits[i] = KCODE_DIGITS.charAt((int) (value % base));
			value /= base;
		}
		return new String(digits);
	}

	/** The path of a file in the engine's resource packet. */
	public static String buildPathInPacket(String fileName) {
		return "res/" + fileName;
	}

	/** 2 when the base data folder holds data, 1 when it is missing or empty. */
	public static int getBaseDataState() {
		String root = NativeEnv.isInited() ? NativeEnv.getRootDirectory() : null;
		if (root != null) {
			String[] files = new File(root, "base").list();
			if (files != null && files.length > 0) {
				return 2;
			}
		}
		return 1;
	}

	/** Sunrise and sunset (GMT) of the date at the point; a day without either gives noon twice. */
	public static DateTime[] getSunriseSunsetTimeOfDay(DateTime date, Point point) {
		double lon = point.x / 1e5, lat = point.y / 1e5;
		int dayOfYear = dayOfYear(date.year, date.month, date.day);
		double gamma = 2 * Math.PI / 365 * (dayOfYear - 1);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
				- 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
		double decl = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma)
				- 0.006758 * Math.cos(2 * gamma) + 0.000907 * Math.sin(2 * gamma)
				- 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
		double latRad = Math.toRadians(lat);
		double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(latRad) * Math.cos(decl))
				- Math.tan(latRad) * Math.tan(decl);
		double noon = 720 - 4 * lon - eqTime;
		double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHa))));
		return new DateTime[] { minutesToTime(date, noon - 4 * ha), minutesToTime(date, noon + 4 * ha) };
	}

	/**
	 * True when the time lies outside sunrise to sunset. The times are GMT times of day, so in the
	 * east the day spans midnight GMT (sunrise later in the GMT day than sunset).
	 */
	public static boolean isNight(DateTime dateTime, Point point) {
		DateTime[] sun = getSunriseSunsetTimeOfDay(dateTime, point);
		int now = secondsOfDay(dateTime);
		int rise = secondsOfDay(sun[0]), set = secondsOfDay(sun[1]);
		boolean day = rise <= set ? now >= rise && now < set : now >= rise || now < set;
		return !day;
	}

	private static int secondsOfDay(DateTime t) {
		return t.hours * 3600 + t.minutes * 60 + t.seconds;
	}

	private static DateTime minutesToTime(DateTime date, double minutes) {
		int total = (int) Math.round(minutes * 60);
		total = ((total % 86400) + 86400) % 86400;
		return new DateTime((short) (total / 3600), (short) (total / 60 % 60), (short) (total % 60),
				date.year, date.month, date.day);
	}

	private static int dayOfYear(int year, int month, int day) {
		final int[] before = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
		int index = Math.max(1, Math.min(12, month)) - 1;
		boolean leap = year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
		return before[index] + day + (leap && month > 2 ? 1 : 0);
	}
}

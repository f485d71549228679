/*
 * Static helpers that turn byte counts, distances in metres and objects into short display
 * strings. Byte counts can be shown in 1024-based units or in BigDecimal-rounded units.
 */
package com.ellaza.android.util;

import java.math.BigDecimal;

public class FormatUtil {

	/**
	 * 格式化文件大小
	 */
	public static String formatSize(long size) {
        // The thresholds are 1024-based. For example, 1500 gives "1KB" by integer division, 5 MiB
        // gives "5.0M" with one decimal below 10 MiB, and 20 MiB gives "20MB" with no decimal.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024*1024) {
            return size/1024 + "KB";
        } else if (size < 1024*1024*10) {
            return String.format("%.1fM", size/1024d/1024);
        } else if (size < 1024*1024*1024) {
            return size/1024/1024 + "MB";
        } else {
            return String.format("%.1fGB", size/1024d/1024/1024);
        }
	}
	
	public static String getClassName(Object self) {
		return self == null ? "null" : self.getClass().getSimpleName();
	}

	public enum DistanceUnit {

		CN("公里", "米"), EN("km", "m");

		public String kmUnit, mUnit;

		DistanceUnit(String kmUnit, String mUnit) {
			this.kmUnit = kmUnit;
			this.mUnit = mUnit;
		}
	}

	/**
	 * 格式化距离
	 */
	public static String formatDistance(int distance, DistanceUnit unit) {
		// For example, 999 gives "999m", 1500 gives "1.5km" and 2000 gives "2km" because the
		// difference from the whole kilometre is zero. At 100000 and above only whole kilometres
		// are shown, so 150700 gives "150km".
		if (distance < 1000) {
			return distance + unit.mUnit;
		}
		if (distance >= 100000) {
			return distance / 1000 + unit.kmUnit;
		}
		// ROUND_DOWN truncates to one decimal, so 2050 becomes 2.0 and is then printed as "2km".
		double d = new BigDecimal(distance / 1000.).setScale(1,
				BigDecimal.ROUND_DOWN).doubleValue();
		if ((d - distance / 1000) == 0) {
			return distance / 1000 + unit.kmUnit;
		}
		return d + unit.kmUnit;
	}

	/**
	 * 格式化 文件大小
	 */
	public static String formatSizeMetric(long size) {
		BigDecimal d_size = new BigDecimal(size);
		BigDecimal d_gsize = new BigDecimal(1024 * 1024 * 1024);
		BigDecimal d_msize = new BigDecimal(1024 * 1024);
		BigDecimal d_ksize = new BigDecimal(1024);
		// Each unit is rounded up to two decimals. The MB branch needs mb > 1, so exactly 1048576
		// bytes gives mb = 1.0 and falls through to "1024.0KB".
		float gb = d_size.divide(d_gsize, 2, BigDecimal.ROUND_UP).floatValue();

		if (gb >= 1)
			return gb + "GB";
		float mb = d_size.divide(d_msize, 2, BigDecimal.ROUND_UP).floatValue();
		if (mb > 1) {
			return mb + "MB";
		}
		return d_size.divide(d_ksize, 2, BigDecimal.ROUND_UP).floatValue() + "KB";
	}
}

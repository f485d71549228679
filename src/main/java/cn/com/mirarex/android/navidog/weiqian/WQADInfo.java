/*
 * Holds one ad entry from the config: its download URL, size, display dates and daily time frames.
 * nowValid decides whether the ad may be shown now. The URL is split into a download part and a
 * query part. The download part names the material folder, and the query part is passed to the
 * page.
 */
package cn.com.mirarex.android.navidog.weiqian;

import cn.com.mirarex.android.navidog.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 微迁Json广告信息
 */
public class WQADInfo {

	private static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Formats the current time of day for comparison against the time_frame bounds.
	 */
	private static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");

	private String ad_id; // 主键ID
	private String adgroup_id; // 广告组ID
	private String type; // 类型
	private String url; // 下载地址
	private String weight; // 权重
	private String adgroup_limit_view; // 广告组展现次数上限
	private String limit_view; // 一般广告展现次数上限
	private String start_date; // 开始日期
	private String end_date; // 结束日期
	private String start_time; // 活动周期开始时间
	private String end_time; // 活动周期结束时间
	private String duration;
	private String ad_limit_weight; // 一般广告权重
	private List<List<String>> time_frame; // 时间段
	private int width; // 宽度
	private int height; // 高度
	private long _floor;

	private List<WQADBeacon> beacons;

	/**
	 * Valid only when the current moment is inside the date range and inside one of the daily
	 * frames.
	 */
	public boolean nowValid() {
		return nowValidWithStartAndEnd() && nowValidWithTimeSlice();
	}

	private boolean nowValidWithStartAndEnd() {
		boolean result = false;
		// Date and time are joined to fit FORMAT_DATE. If either value is null, the string
		// contains "null", parsing fails, and the result is false.
		String startStr = getStart_date() + " " + getStart_time();
		String endStr = getEnd_date() + " " + getEnd_time();
		long start;
		try {
			start = FORMAT_DATE.parse(startStr).getTime();
			long end = FORMAT_DATE.parse(endStr).getTime();
			long now = System.currentTimeMillis();
			// Both ends are inclusive.
			if (now >= start && now <= end) {
				result = true;
			}
		} catch (ParseException e) {
			// An unparsable start or end leaves the result false, so the ad is treated as not
			// valid.
			e.printStackTrace();
		}
		return result;
	}

	private boolean nowValidWithTimeSlice() {
		boolean result = false;
		List<List<String>> timeSlice = getTime_frame();
		// A null or empty time_frame puts no daily limit on the ad.
		if (timeSlice != null && timeSlice.size() != 0) {
			long start;
			long end;
			// The current time and every bound all pass through Utils.parse2Long, so frames
			// compare in whatever numeric form it gives their strings.
			long now = Utils.parse2Long(FORMAT_TIME.format(System.currentTimeMillis()).toString());
			for (List<String> subTimeFrame : timeSlice) {
				// A frame without exactly two entries makes the ad valid at once and stops the
				// scan.
				if (subTimeFrame.size() != 2) {
					return true;
				}
				start = Utils.parse2Long(subTimeFrame.get(0));
				end = Utils.parse2Long(subTimeFrame.get(1));
				// Any one matching frame is enough; if none matches, the result stays false.
				if (now >= start && now <= end) {
					return true;
				}
			}
		} else {
			return true;
		}
		return result;
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getUrl() {
		return url;
	}

	public String getMaterialDownloadUrl() {
		String adUrl = getUrl();
		int queryIndex = adUrl.indexOf("?");
		String result;
		if (queryIndex != -1) {
			result = adUrl.substring(0, queryIndex);
		} else {
			result = adUrl;
		}
		return result;
	}

	public String getUrlQuery() {
		String adUrl = getUrl();
		int queryIndex = adUrl.indexOf("?");
		String result;
		if (queryIndex != -1) {
			// Everything after the first "?", for example "x=1"; a URL without "?" gives "".
			result = adUrl.substring(queryIndex + 1, adUrl.length());
		} else {
			result = "";
		}
		return result;
	}

	public String getDuration() {
		return duration;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getWeight() {
		return weight;
	}

	public String getLimit_view() {
		return limit_view;
	}

	public String getAdgroup_id() {
		return adgroup_id;
	}

	public String getAdgroup_limit_view() {
		return adgroup_limit_view;
	}

	public String getAd_limit_weight() {
		return ad_limit_weight;
	}

	public List<List<String>> getTime_frame() {
		return time_frame;
	}

	public List<WQADBeacon> getBeacons() {
		return beacons;
	}

	public long get_floor() {
		return _floor;
	}

}

/*
 * Exposes a holiday car-icon replacement taken from OnlineConfig.replaceCarForHoliday. It decides
 * whether the replacement is active now and where its downloaded image sits under the app cache.
 * Every accessor first checks that the online config is present and otherwise returns a neutral
 * value ("", false, -1 or 0.1f). The begin and end times are parsed from "yyyy-MM-dd HH:mm:ss"
 * strings on first use and cached in the shared singleton. isValid then compares them with the
 * current clock. CarInfo is the plain holder that the config carries.
 */
package com.ellaza.android.util;

import com.ellaza.android.config.OnlineConfig;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 车模（我的车标）管理器
 */
public class CarManager {
	/**
	 * -1 means "not parsed yet". Once it is replaced, including by 0 from a failed parse, the
	 * value is kept for the life of the singleton, so later config changes are not re-parsed.
	 */
	private long beginTime = -1;
	private long endTime = -1;
	/**
	 * Resolves to "<cacheDir>/car" once, when the class loads, so GlobalUtil's context must
	 * already be available at that point.
	 */
	public static final String carDir = new StringBuilder(GlobalUtil.getContext().getCacheDir().getPath())
	.append(File.separator)
	.append("car").toString();
	
	/**
	 * Returns epoch milliseconds, or 0 when the string does not match the pattern or fails to
	 * parse.
	 */
	private long parseTime(String timeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdf.parse(timeString);
			if (date != null) {
				return date.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static CarManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * True only when begin <= now <= end, inclusive at both ends. An end time that failed to parse
	 * becomes 0, so the window is empty.
	 */
	public boolean isValid() {
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return false;
		}
		return getBeginTime() <= System.currentTimeMillis() &&
				System.currentTimeMillis() <= getEndTime();
	}
	
	long getBeginTime() {
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return -1;
		}
		if (-1 == beginTime) {
			beginTime = parseTime(OnlineConfig.replaceCarForHoliday.get().getBeginTime());
		}
		return beginTime;
	}

	/**
	 * Keeps the URL tail from the last '/' inclusive, so ".../a.png" gives "/a.png"; new
	 * File(carDir, "/a.png") still resolves inside carDir.
	 */
	public String getCarFileName() {
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return "";
		}
		String carUrl = OnlineConfig.replaceCarForHoliday.get().getCarUrl();
		return carUrl.substring(carUrl.lastIndexOf("/"));
	}

	public String getCarName() {
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return "";
		}
		String carName = OnlineConfig.replaceCarForHoliday.get().getCarName();
		return carName;
	}

	public String getCarFilePath() {
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return "";
		}
		return new File(carDir, getCarFileName()).getPath();
	}

	long getEndTime() {
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return -1;
		}
		if (-1 == endTime) {
			endTime = parseTime(OnlineConfig.replaceCarForHoliday.get().getEndTime());
		}
		return endTime;
	}
	/**
	 * 取缩放比例
	 */
	public float getScaleFactor() {
		// 0.1f is the fallback scale when no holiday config exists.
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return 0.1f;
		}
		return OnlineConfig.replaceCarForHoliday.get().getScaleFactor();
	}

	public boolean hasCarFile() {
		if (null == OnlineConfig.replaceCarForHoliday.get()) {
			return false;
		}
		return new File(carDir, getCarFileName()).exists();
	}

	private CarManager(){}
	
	public static class CarInfo {
		private String carName = "";
		private String carUrl = "";
		private String beginTime = "";
		private String endTime = "";
		private float scaleFactor;

		String getBeginTime() {
			return beginTime;
		}

		public String getCarName() {
			return carName;
		}

		public String getCarUrl() {
			return carUrl;
		}

		String getEndTime() {
			return endTime;
		}
		
		public float getScaleFactor() {
			return scaleFactor;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public void setCarName(String carName) {
			this.carName = carName;
		}

		public void setCarUrl(String carUrl) {
			this.carUrl = carUrl;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		
		public void setScaleFactor(float scaleFactor) {
			this.scaleFactor = scaleFactor;
		}

		@Override
		public String toString() {
			return "CarInfo{carName='" + carName + "', carUrl='" + carUrl
					+ "', beginTime='" + beginTime + "', endTime='" + endTime
					+ "', scaleFactor=" + scaleFactor + "}";
		}
	}

	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
	 * guarantees a single instance across threads.
	 */
	private static final class InstanceHolder {
		private static final CarManager INSTANCE = new CarManager();
	}
}

/*
 * Remembers the last navigation session and the guidance broadcast setting, all in
 * UserPreferences' shared file. The session covers road name, route index, walk mode and start
 * time. hasLastNaviRoad tests whether a road name was recorded, and clearLastNavi removes the four
 * session entries. recordNaviStartTime stores the current time in epoch milliseconds.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @功能描述：保存导航的记录，引导播报设置，上次导航路线，导航开始时间
 */
public class NaviRecordPreferences {

	// 上次导航的开始时间
	private static final LongPreferences lastNaviStartTime = new LongPreferences(
			UserPreferences.preferences, "last_navi_start_time", 0);

	// 上次导航路线的名称
	private static final StringPreferences lastNaviRoadName = new StringPreferences(
			UserPreferences.preferences, "last_navi_road_name", "");

	// 上次导航路线的index
	private static final IntPreferences lastNaviRouteIndex = new IntPreferences(
			UserPreferences.preferences, "last_navi_route_index", 0);

	// 上次导航是不是步行模式
	private static final BooleanPreferences lastNaviWalkMode = new BooleanPreferences(
			UserPreferences.preferences, "last_navi_walk_mode", false);

	// 引导播报设置
	private static final IntPreferences guidance = new IntPreferences(
			UserPreferences.preferences, "guidance", 1);

	public static int getGuidance() {
		return guidance.get();
	}

	public static void setGuidance(int guidance) {
		NaviRecordPreferences.guidance.set(guidance);
	}

	public static String getLastNaviRoadName() {
		return lastNaviRoadName.get();
	}

	public static void setLastNaviRoadName(String roadName) {
		NaviRecordPreferences.lastNaviRoadName.set(roadName);
	}

	public static int getLastNaviRouteIndex() {
		return lastNaviRouteIndex.get();
	}

	public static void setLastNaviRouteIndex(int routeIndex) {
		NaviRecordPreferences.lastNaviRouteIndex.set(routeIndex);
	}

	public static boolean isLastNaviWalkMode() {
		return lastNaviWalkMode.get();
	}

	public static void setLastNaviWalkMode(boolean walkMode) {
		NaviRecordPreferences.lastNaviWalkMode.set(walkMode);
	}

	public static boolean hasLastNaviRoad() {
		// A session counts as recorded when the stored road name is not null or empty as judged by
		// StringUtil.isNull.
		return !StringUtil.isNull(getLastNaviRoadName());
	}

	/**
	 * Guidance is not removed, so the broadcast setting survives clearing the session.
	 */
	public static void clearLastNavi() {
		lastNaviRoadName.remove();
		lastNaviRouteIndex.remove();
		lastNaviStartTime.remove();
		lastNaviWalkMode.remove();
	}

	/**
	 * A start time of zero or below is never expired. Otherwise the method returns whether the
	 * milliseconds since naviStartTime exceed the number stored under last_navi_start_time. For
	 * example, a naviStartTime 5000 ms ago against a stored 3000 gives true.
	 */
	public static boolean isNaviStartTimeExpired(long naviStartTime) {
		if (naviStartTime <= 0) {
			return false;
		}
		long currentTimeMillis = System.currentTimeMillis();
		long timeOut = currentTimeMillis - naviStartTime;
		return timeOut > lastNaviStartTime.get();
	}

	public static void recordNaviStartTime() {
		long naviStartTime = System.currentTimeMillis();
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			// The hh pattern prints a 12-hour clock without AM or PM; this affects only the log
			// text, since raw milliseconds are stored.
			Log.d(LogTag.NAVI, " -->> 更新导航开始时间为："
					+ new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
							.format(new Date(naviStartTime)));
		}
		lastNaviStartTime.set(naviStartTime);
	}

}

/*
 * Switches the main and small maps between day and night styles, either fixed by the stored user
 * setting or, in auto mode, from sun times computed for the current location and date. In auto
 * mode updateMode applies the style, remembers the sun times it used, and posts modeCheckTask on
 * the shared handler near the next transition. The task calls updateMode again with forceCheck, so
 * the cycle repeats until cancelTimer removes it. checkPeriodically is a throttled second path
 * into the same check, which picks up a change of location or day between timer runs.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.os.SystemClock;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.util.DateTimeUtil;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviCoreUtil;

@SuppressWarnings("unused")
public class DayNightModeManager {
	/**
	 * Holder class, so the single instance is created on the first getInstance call through class
	 * initialization.
	 */
	public static class DayNightModeManagerHolder {
		private static final DayNightModeManager instance = new DayNightModeManager();
	}

	public static DayNightModeManager getInstance() {
		return DayNightModeManagerHolder.instance;
	}

	/**
	 * Wall-clock time of the last check that checkPeriodically actually ran; starting at 0 lets
	 * the first call through.
	 */
	private long lastCheckTime = 0;

	public static String NIGHT_MODE_KEY = "night_mode";

	/**
	 * Mode values kept in the preference; applyMode and setModeAndSchedule ignore any other value.
	 */
	public static final int MODE_DAY = 1;
	public static final int MODE_NIGHT = 2;
	public static final int MODE_AUTO = 3;

	private MapManager mapManager = MapManager.getInstance();

	private DayNightModeManager() {
	}

	/**
	 * Sun times used by the last successful updateMode, compared with fresh ones to skip repeat
	 * work; cancelTimer resets it to null.
	 */
	private DateTime[] sunTimes = null;

	private DateTime[] getSunTimes(DateTime date, Point point) {
		DateTime[] sunTimes = NaviCoreUtil.getSunriseSunsetTimeOfDay(date,
				point);
		return sunTimes;
	}

	/**
	 * Applies day or night for the current location and time, then schedules modeCheckTask for the
	 * next change. forceCheck skips both early returns, but nothing happens while the sun times are
	 * unknown. Without forceCheck, nothing happens unless
	 * the sun times are known and differ from the stored ones.
	 */
	private void updateMode(boolean forceCheck) {
		long currentTimeMillis;
		long reScheduleDelay;
		
		// Taken first because postAtTime works on the uptime clock: wall-clock distances to the
		// next sun time are added to this base.
		long currentUpdateTimeMillis = SystemClock.uptimeMillis();

		Point point = new Point();
		GISUtils.locationToPoint(
				MyLocationManager.getInstance().getLocation(), point);
		DateTime dateTime = new DateTime();

		DateTime[] sunTimes = getSunTimes(dateTime, point);

		// 一般放在定时器中的检测会调用该方法，不强制检测可以快速返回 
		if (!forceCheck) {
			// 曙暮时间未计算出时，返回处理
			if(sunTimes == null){
 				return;
 			}
			// 不强制检测时只有曙暮时间变化了才刷新，做短路处理
			else if (this.sunTimes != null
					&& DateTimeUtil.areSameDateTimes(sunTimes, this.sunTimes)) {
				return;
			}
		} 

		sunTimes = getSunTimes(dateTime, point);
		if (sunTimes == null) {
			return;
		}

		boolean isNight = NaviCoreUtil.isNight(dateTime, point);
		applyMode(isNight ? MODE_NIGHT : MODE_DAY);

		// Example: uptime base 500000 and the first sun time one hour ahead give 500000 + 3600000,
		// and the +10000 below makes the target 4110000.
		long sunriseTime = DateTimeUtil.toCalendar(sunTimes[0])
				.getTimeInMillis();
		if (System.currentTimeMillis() < sunriseTime) {
			currentTimeMillis = System.currentTimeMillis();
			reScheduleDelay = currentUpdateTimeMillis
					+ (sunriseTime - currentTimeMillis);
		} else {
			sunriseTime = DateTimeUtil.toCalendar(sunTimes[1])
					.getTimeInMillis();
			// At or past the second sun time the delta is zero or negative plus one minute, so
			// once more than about ten seconds have passed the clamp below applies. For example,
			// 30 minutes past: base - 1800000 + 60000 + 10000 is below uptime + 60000, so the
			// check is posted six minutes from now.
			if (System.currentTimeMillis() >= sunriseTime) {
				reScheduleDelay = currentUpdateTimeMillis
						+ (DateTimeUtil.toCalendar(sunTimes[1]).getTimeInMillis()
								- System.currentTimeMillis() + 1000 * 60);
			} else {
				currentTimeMillis = System.currentTimeMillis();
				reScheduleDelay = currentUpdateTimeMillis
						+ (sunriseTime - currentTimeMillis);
			}
		}

		// Stored only after a style was applied, so unforced calls return early until the sun
		// times change.
		this.sunTimes = sunTimes;

		// Removing first keeps at most one pending modeCheckTask, however often updateMode runs.
		GlobalUtil.getHandler().removeCallbacks(modeCheckTask);

		// Ten extra seconds place the run just after the computed time rather than exactly on it.
		reScheduleDelay += 10000;
		long uptimeMillis = SystemClock.uptimeMillis();
		// Any target within a minute of now, past ones included, is moved to six minutes ahead,
		// which stops the task from firing back to back.
		if (reScheduleDelay <= uptimeMillis + 1000 * 60) {
			reScheduleDelay = uptimeMillis + 1000 * 60 + 1000 * 60 * 5;
		}
		GlobalUtil.getHandler().postAtTime(modeCheckTask, reScheduleDelay);
	}

	/**
	 * Timer body; forceCheck true makes it reapply and reschedule even when the sun times are the
	 * same as last time.
	 */
	private Runnable modeCheckTask = new Runnable() {

		@Override
		public void run() {
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->>run 方法准时执行");
			}
			updateMode(true);
		}
	};

	/**
	 * Clearing sunTimes stops a later unforced updateMode from short-circuiting against stale
	 * times.
	 */
	public void cancelTimer() {
		GlobalUtil.getHandler().removeCallbacks(modeCheckTask);
		sunTimes = null;
	}

	/**
	 * 获取日夜模式设置
	 */
	public Integer getModeSetting() {
		return ManagerPreferences.nightMode.get();
	}

	/**
	 * 修改日夜模式设置
	 */
	public void setModeSetting(Integer mode) {
		ManagerPreferences.nightMode.set(mode);
	}

	/**
	 * 日夜模式设置变更事件<br>
	 * <b>注：</b>创建日夜模式为自动时的定时器<br>
	 */

	public void setModeAndSchedule(Integer mode) {
		// Fixed modes cancel the timer first so that a pending auto check cannot override them.
		if (mode.intValue() == MODE_AUTO) {
			scheduleUpdate();
		}
        else if (mode.intValue() == MODE_DAY) {
			cancelTimer();
			applyMode(MODE_DAY);
		} else if (mode.intValue() == MODE_NIGHT) {
			cancelTimer();
			applyMode(MODE_NIGHT);
		}
	}

	/**
	 * 切换模式到地图
	 */
	public void applyMode(Integer mode) {
		// AUTO takes the unforced path, so nothing changes while the sun times are unknown or
		// unchanged.
		if (mode.intValue() == MODE_AUTO) {
			updateMode(false);
		} else if (mode.intValue() == MODE_DAY) {
			mapManager.setNightStyle(false);
			SmallMapManager.getInstance().setNightMode(false);
		} else if (mode.intValue() == MODE_NIGHT) {
			mapManager.setNightStyle(true);
			SmallMapManager.getInstance().setNightMode(true);
		}
	}

	/**
	 * 日夜模式定时检测总入口
	 */
	public void scheduleUpdate() {
		updateMode(false);
	}

	/**
	 * 对地位置进行定时检测，如果曙暮时间发生变化则刷新地图
	 */
	public void checkPeriodically() {
		long currentTimeMillis = System.currentTimeMillis();
		// The absolute difference lets checks run again if the wall clock is set back; calls
		// within 60 seconds of the last check are dropped.
		if (Math.abs(currentTimeMillis - lastCheckTime) > 60 * 1000) {
			if (getModeSetting().intValue() == MODE_AUTO) {
				if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
					Log.d(LogTag.MAP, " -->> 日夜模式定时检测");
				}
				// Recorded only when a check runs, so calls made in fixed modes do not delay the
				// first auto check.
				lastCheckTime = currentTimeMillis;
				applyMode(MODE_AUTO);
			}
		}
	}

}

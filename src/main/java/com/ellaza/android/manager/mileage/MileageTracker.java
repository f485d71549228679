/*
 * Adds up the distance driven during navigation from successive position updates and turns it into
 * a credit record when recording stops. updatePosition starts a session on the first point and
 * records the start time. For each later new point whose implied speed is under
 * MileageManager.MAX_SPEED, it adds the distance from the previous point. stopRecording converts a
 * total of at least 1000 m into credits, hands the MileageInfo to MileageCreditManager, flags new
 * data and, on mobile with notifications enabled, shows the score dialog. It then clears the
 * cache, so the next point starts a new session.
 */
package com.ellaza.android.manager.mileage;

import android.graphics.Point;

import com.ellaza.android.bean.mileage.MileageCache;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.MileagePreferences;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.util.dialog.MileageScoreDialog;
import com.ellaza.mapdal.NaviCoreUtil;

public class MileageTracker {
	private static MileageTracker INSTANCE = new MileageTracker();
	private MileageCache mileageCache = null;
	private MileageInfo mileageInfo;
	private NaviSessionManager naviManager = NaviSessionManager.getInstance();

	private boolean notifyEnabled = true;
	public static MileageTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns distance times 1000 divided by the gap in ms; for example, 30 m in 500 ms gives 60,
	 * which is not below MAX_SPEED, so the step is not counted. timeGap must be non-zero.
	 */
	private int calcSpeed (int distancePerMs, int timeGap) {
		return distancePerMs * 1000 / timeGap;
	}

	/**
	 * 传位置点
	 *
	 * @param point
	 *            位置点
	 */
	public void updatePosition(Point point) {

		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> calcDistance执行了，当前位置为：" + point);
		}
		if (null==mileageCache) {
			mileageCache = new MileageCache(point);
			mileageInfo = new MileageInfo();
			long currentTimeMillis = System.currentTimeMillis();
			mileageInfo.setStartTime(currentTimeMillis);
			mileageCache.setLastTime(currentTimeMillis);
		} else if (!mileageCache.getPrePoint().equals(point.x, point.y)) {
			long nowTime = System.currentTimeMillis();
			int timeGapPerMs = (int) (nowTime - mileageCache.getLastTime());
			int distancePerMs = NaviCoreUtil.distance(mileageCache.getPrePoint(), point);
			// The previous point and time advance even when the step is rejected below, so a
			// rejected jump is not measured again from the old point.
			mileageCache.setPrePonit(point);
			mileageCache.setLastTime(nowTime);
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				String msg = "总距离 -> " + mileageCache.getTotalMeter() + "m , 耗时 -> " + timeGapPerMs + "毫秒 , 距离 -> "
						+ distancePerMs + "m , 当前速度 -> " + calcSpeed(distancePerMs,  timeGapPerMs ) + "m/半秒 , 极限值 -> " + MileageManager.MAX_SPEED
						+ "m/半秒";
				Log.d(LogTag.INTEGRAL, " -->> " + msg);
			}
			// 上一次位置不等于当前位置,则为有效位置点
			if (timeGapPerMs != 0 && calcSpeed (distancePerMs, timeGapPerMs) < MileageManager.MAX_SPEED) {
				mileageCache.addTotalMeter(distancePerMs);
			}
		}

	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public void setNotifyEnabled(boolean enabled) {
		notifyEnabled = enabled;
	}

	public static interface CreditsListener {
		void onCreditsChanged(int credits);
	}
	/**
	 * 停止导航,结算本次里程
	 */
	public synchronized void stopRecording() {

		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> stopNavi执行了，mileageCache = " + mileageCache);
		}

		if (mileageCache != null) {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> mileageInfo = " + mileageInfo);
			}
			if (null == mileageInfo) {
				// Returns here without clearing the cache.
				return;
			}
			// A total below 1000 m, zero included, records nothing, but the cache is still cleared
			// below.
			if (mileageCache.getTotalMeter() != 0) {
                if (mileageCache.getTotalMeter() >= 1000) { // 距离不少于1000米，就会奖励飞米
                    // Integer division passes whole kilometres, so 2500 m gives 2.
                    final int credits = (int) MileageCreditManager.getInstance().calculateCredit(mileageInfo.getStartTime(), mileageCache.getTotalMeter() / 1000);
                    mileageInfo.setCredits(credits);
                    mileageInfo.setNaviDistance(mileageCache.getTotalMeter());
                    mileageInfo.setEndTime(System.currentTimeMillis());
                    mileageInfo.setStatus(19092001);
                    if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                        Log.d(LogTag.INTEGRAL, " -->> mileageInfo = " + mileageInfo);
                    }
                    MileageCreditManager.getInstance().addInfo(mileageInfo);
                    MileagePreferences.setMileageHaveNewData(true);

					// The dialog is posted to the GlobalUtil handler instead of being shown from
					// the calling thread.
					if (AppPreferences.isMobile() && notifyEnabled) {
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								MileageScoreDialog.getInstance().showScore(credits, OrientationUtils.getOrientation());
							}
						});
					}
				}
			}

			// 清空
			mileageCache = null;
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				String msg = mileageInfo.toString();
				Log.d(LogTag.INTEGRAL, " -->> ,导航结束 , 里程记录 -> mileageInfo=" + msg);
			}
		}
	}
}

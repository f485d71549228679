/*
 * Forwards navigation events to the native real-scene model library: new routes, route removal,
 * car position, navigation start and end, reroute, ti updates, and simulated-navigation pause and
 * reset. Each public method logs and returns early until init has run; Real3d.init calls init. The
 * driver remembers the handle of the route last passed to newRouteTakenWithBase, and tiUpdated
 * reaches native code only for that route.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;
import com.ellaza.navi.Real3dRoute;
import com.ellaza.navi.RouteBase;

/**
 * 该类将实景模型库与导航接合在一起。
 *
 *
 */
public class Real3dDataDriver {
	private static final String TAG = "[Real3dDataDriver]";
	
	// 需要单体模式。
	private static class SingletonHolder {
		/**
		 * Built eagerly when the holder class is first loaded, which the JVM does once.
		 */
		public static Real3dDataDriver instance = new Real3dDataDriver();
	}
	
	private Real3dDataDriver() {
	}
	
	public static Real3dDataDriver getInstance() {
		return SingletonHolder.instance;
	}
	
	private static native void nativeInit();
	private static native void nativeNewRouteTakenWithBase(long routeBase);
	private static native void nativeNewRouteTakenWithNaviData(int pointNum, long[] linkIds,
			boolean[] forwards, int[] linkLengths, int[] lastPointIndexes, int[] xs, int[] ys, String versionCode, boolean isOnline);
	private static native void nativeRouteRemoved();
	private static native void nativeCarPositionChanged(int x, int y, float theta, int roadAttribute);
	private static native void nativeNaviBegan();
	private static native void nativeNaviEnded();
	private static native void nativeRerouteWillBegin();
	private static native void nativeTiUpdated();
	private static native void nativeSimNaviPaused();
	private static native void nativeSimNaviReset();
	
	/**
	 * Runs nativeInit at most once for this singleton; later calls, for example from a second
	 * Real3d init cycle, do nothing.
	 */
	protected void init() {		
		if (!mIsInited) {
			nativeInit();
			mIsInited = true;
		}
	}
	
	public void newRouteTakenWithBase(RouteBase routeBase) {
		if (!mIsInited) {
			Logger.d(TAG, "[newRouteTakenWithBase] UNINITAILIZED");
			return;
		}
		// Stored so tiUpdated can compare later handles against the current route.
		mRouteBase = routeBase.getRouteBase();
		
		nativeNewRouteTakenWithBase(routeBase.getRouteBase());
	}
	
	public void newRouteTakenWithNaviInfo(Real3dRoute naviRoute) {
		if (!mIsInited) {
			Logger.w(TAG, "[newRouteTakenWithNaviInfo] UNINITAILIZED");
			return;
		}
		// Passes the route as parallel arrays. mRouteBase is left unchanged, so a route given this
		// way does not replace the handle that tiUpdated compares against.
		nativeNewRouteTakenWithNaviData(naviRoute.getTotalPointNum(),
				naviRoute.getLinkIds(), naviRoute.getLinkDirs(),
				naviRoute.getLinkLengths(), naviRoute.getLinkShapePointNums(),
				naviRoute.getPointX(), naviRoute.getPointY(),
				naviRoute.getVersionCode(), naviRoute.getIsOnline());
	}
	
	public void routeRemoved() {
		if (!mIsInited) {
			Logger.d(TAG, "[routeRemoved] UNINITAILIZED");
			return;
		}
		// Zero clears the remembered route.
		mRouteBase = 0;
		
		nativeRouteRemoved();
	}
	
	public void carPositionChanged(NdsPoint ndsPoint, float theta, int roadAttribute) {
		if (!mIsInited) {
			Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
			return;
		}
		nativeCarPositionChanged(ndsPoint.x, ndsPoint.y, theta, roadAttribute);
	}
	
	public void carPositionChanged(PointD pointD, float theta, int roadAttribute) {
		if (!mIsInited) {
			Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
			return;
		}
		// Converts the double-precision point to Nds integers before making the same native call
		// as the NdsPoint overload.
		NdsPoint ndsPoint = new NdsPoint(pointD);
		nativeCarPositionChanged(ndsPoint.x, ndsPoint.y, theta, roadAttribute);
	}
	
	public void naviBegan() {
		if (!mIsInited) {
			Logger.d(TAG, "[naviBegan] UNINITAILIZED");
			return;
		}
		nativeNaviBegan();
	}
	
	public void naviEnded() {
		if (!mIsInited) {
			Logger.d(TAG, "[naviEnded] UNINITAILIZED");
			return;
		}
		nativeNaviEnded();
	}
	
	public void rerouteWillBegin() {
		if (!mIsInited) {
			Logger.d(TAG, "[rerouteWillBegin] UNINITAILIZED");
			return;
		}
		nativeRerouteWillBegin();
	}
	
	public void tiUpdated(RouteBase routeBase) {
		if (!mIsInited) {
			Logger.d(TAG, "[tiUpdated] UNINITAILIZED");
			return;
		}
		// Only the remembered route triggers nativeTiUpdated; after routeRemoved, mRouteBase is 0.
		if (mRouteBase == routeBase.getRouteBase()) {
			nativeTiUpdated();
		}
	}
	
	public void simNaviPaused() {
		if (!mIsInited) {
			Logger.d(TAG, "[simNaviPaused] UNINITAILIZED");
			return;
		}
		nativeSimNaviPaused();
	}
	
	public void simNaviReset() {
		if (!mIsInited) {
			Logger.d(TAG, "[simNaviReset] UNINITAILIZED");
			return;
		}
		nativeSimNaviReset();
	}
	
	private long mRouteBase = 0;
	
	private boolean mIsInited = false;
}

/*
 * Java front end for a native navigation engine, kept as one shared instance. The init method sets
 * up GPS tracking, the world manager and a data holder, then hands nativeInit an inner listener;
 * init runs only after NativeEnv is ready. Events then flow from the engine through that listener
 * to every registered EventHandler. Tracking events get the holder's data instead of the engine's
 * object. Nearly every public method checks the static mInited flag, enforces the main thread
 * through NativeEnv (most do), and forwards to a static native method or to GpsTracker, TTSManager
 * or the GPS debugger. Uninitialized calls return defaults, and cleanup undoes init and empties
 * the handler list.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.MapbarGpsSatellite;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reached only through getInstance, since the constructor is private. The initialized flag and
 * debugger are static, while the handler list and data holder belong to the single instance.
 */
public class NaviSession {

	// TMC上传网络请求的错误原因
	public class TmcReportError {
		public static final int none = 0;
		public static final int netFailed = 1;
	}

	// TMC数据的请求方式
	public class TmcRequest {
		public static final int report = 2;
		public static final int checkReroute = 4;
		public static final int all = 5;
		public static final int routeUpdateColors = 1;
	}

	// 算路方式
	public class RouteMethod {
		public static final int single = 0;
		public static final int multipleRule = 1;
		public static final int multipleResult = 2;
	}

	// 是否回避调头车道
	public class AvoidUTurnMode {
		public static final int disable = 0;
		public static final int auto = 1;
		public static final int always = 2;
	}

	/**
	 * Camera data state codes, laid out like the other constant groups: plain int values with no
	 * enum type checking.
	 */
	public class CameraDataState {
		public static final int none = 0;
		public static final int vip = 1;
		public static final int normal = 2;
	}

	// 靠左或靠右行驶
	public class TrafficDirection {
		public static final int rightHand = 0;
		public static final int leftHand = 1;
	}

	// Listener using to get informed with the event arised by the core engine
	public static interface EventHandler {
		/**
		 * Will be triggered for each event arised by the core engine.
		 * 
		 * @param what indicates the source of this callback.
		 * @param obj is the holder's {@link NaviSessionData} if the <i>what</i> is
		 * Event.tracking, or the holder's smooth data if it is Event.smoothTracking.
		 */
		void onNaviSessionEvent(int what, Object obj);
	}

	/**
	 * Codes passed as the "what" argument of onNaviSessionEvent; they are not contiguous, and only
	 * tracking and smoothTracking get special treatment in the inner dispatcher.
	 */
	public class Event {
		public static final int routeStarted = 1;
		/**
		 * Event notified at the end of calculating the route.
		 */
		public static final int routeComplete = 3;
		
		public static final int naviEnded = 56;
		
		public static final int routing = 9;
		/**
		 * 拟合的gps点
		 */
		public static final int smoothTracking = 57;
		/**
		 * 经纬度发生变化时触发
		 */
		public static final int tracking = 8;
		/**
		 * Event notified when the manual start state becomes begin.
		 */
		public static final int manualStartStateBegin = 12;
		/**
		 * Event notified when the manual start state becomes end.
		 */
		public static final int manualStartStateEnd = 13;
		/**
		 * Event notified when new route was taken.
		 */
		public static final int newRouteTaken = 14;
		
		/**
		 * 重新导航开始
		 */
		public static final int rerouteStarted = 2;
		/**
		 * Event notified at the end of recalculating the route.
		 */
		public static final int rerouteComplete = 4;
		/**
		 * Event notified when route recalculating is needed.
		 */
		public static final int needsReroute = 15;
		/**
		 * Event notified if route calculating failure happened.
		 */
		public static final int routeFailed = 5;
		/**
		 * Event notified if reroute calculating failure happened.
		 */
		public static final int rerouteFailed = 6;
		/**
		 * Event notified when current route is canceled.
		 */
		public static final int routeCancelled = 10;
		/**
		 * Event notified when rerouting is canceled.
		 */
		public static final int rerouteCancelled = 11;
		
		public static final int unused = 24;
		/**
		 * Event notified when current route is removed.
		 */
		public static final int routeRemoved = 25;
		/**
		 * Event notified when arrow needs to be drawn.
		 */
		public static final int newArrow = 27;
		/**
		 * Event notified when an existing arrow needs to be cleared.
		 */
		public static final int deleteArrow = 28;
		/**
		 * Event notified when a new wave of incidents crawled.
		 */
		public static final int tmcReportItemsDetected = 29;
		/**
		 * 正在进行路况上传时的错误回调
		 */
		public static final int tmcReportError = 26;
		/**
		 * Event notified when an incident report is done.
		 */
		public static final int tmcReportItemReported = 30;
		/**
		 * Event notified after TMC segments status updated.
		 */
		public static final int routeTmcUpdated = 33;
		public static final int offlineRouteFaildInAutoMode = 34;
		public static final int expandViewRefreshRemoved = 36;
		public static final int expandViewShowRemoved = 35;

		/**
		 * notify the onlineDP route failed while in the prefer onlineDP mode
		 */
		public static final int onlineRouteFailedInPreferOnlineMode = 55;

		public static final int expandViewHideRemoved = 37;
		/**
		 * Event notified when the camera service authentication failed.
		 */
		public static final int cameraAuthFailed = 18;
		/**
		 * Event notified when the destination is arrived.
		 */
		public static final int destArrived = 7;
		/**
		 * Event notified when passing a waypoint.
		 */
		public static final int wayPointArrived = 19;
		public static final int naviBegin = 20;
		public static final int soundBegin = 21;
		public static final int soundEnd = 22;
		public static final int simNaviBegin = 16;
		public static final int simNaviEnd = 17;
		public static final int simNaviDistanceReset = 58;
		public static final int simNaviPaused = 59;
	}

	/**
	 * This class indicates which modules need to be enabled while
	 * initializing the NaviSession, and could be enabled or disabled
	 * again via the @enableModule method whenever needed.
	 */
	public class Module {
		/**
		 * Bit flags meant to be OR-ed into one int for NaviSessionParams.modules or enableModule,
		 * e.g. cameraWarning | arrowRenderer = 0x05. adminSpeaker fills bit 0x20 and all = 0x3ff
		 * sets bits 0 through 9.
		 */
		public static final int cameraWarning = 0x01;
		public static final int expandViewRemoved = 0x02;
		public static final int arrowRenderer = 0x04;
		public static final int highwayGuide = 0x08;
		public static final int speedLimitWarning = 0x10;
		public static final int tmcReport = 0x40;
		public static final int tmcCollector = 0x80;
		public static final int unused = 0x100;
		public static final int laneDetector = 0x200;
		public static final int adminSpeaker = 0x20;
		public static final int all = 0x3ff;
	}

	/**
	 * Non-null only between an init with debugGPSMode set and the next cleanup; every GPSDebugger
	 * method checks it and does nothing when it is null.
	 */
	private static GpsDebugger mGpsDebugger = null;
	/**
	 * Guards every engine call; init sets it just before nativeInit and cleanup clears it just
	 * before nativeCleanup.
	 */
	private static boolean mInited = false;
	private static TTSManager mTTSManager = null;

	/**
	 * Handed to nativeInit as the engine's single callback; it fans each event out, in
	 * registration order, to all handlers in mEventHandlers.
	 */
	private EventHandler mInnerEventListener = new EventHandler() {
		
		@Override
		public void onNaviSessionEvent(int what, Object obj) {
			// Iterates the live ArrayList, so a handler that adds or removes handlers during
			// dispatch will make the iterator throw ConcurrentModificationException.
			Iterator<EventHandler> iterator = mEventHandlers.iterator();
			while (iterator.hasNext()) {
				EventHandler handler = iterator.next();
				Object param = obj;
				// For tracking the argument is replaced by the holder's naviSessionData, for
				// smoothTracking by smoothNaviData; every other event passes the engine's obj
				// through unchanged.
				switch (what) {
				case Event.tracking:
					param = mNaviDataHolder.naviSessionData;
					break;
				case Event.smoothTracking:
					param = mNaviDataHolder.smoothNaviData;
					break;
				}
				handler.onNaviSessionEvent(what, param);
			}
		}
	};
	/**
	 * Recreated on each init before nativeInit so the dispatcher and getNaviDataHolder see the
	 * same object the engine fills; null until the first init.
	 */
	private NaviDataHolder mNaviDataHolder;
	/**
	 * Plain list with no locking; duplicates are kept, so a handler added twice receives each
	 * event twice, and remove drops one occurrence.
	 */
	private ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();

	/**
	 * Lazy holder idiom: the JVM creates the instance once, on first access to SingletonHolder,
	 * with class-initialization thread safety.
	 */
	public static NaviSession getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Static and without a main-thread check; returns null when the session is not initialized.
	 */
	public static RestrictionInfo[] getVehicleRestrictions() {
		return mInited ? nativeGetVehicleRestriction() : null;
	}

	/**
	 * Returns 0 when not initialized or not in debug GPS mode.
	 */
	public int GPSDebuggerGetFrameNumber() {
		int frameNum = 0;
		if(mInited) {
			NativeEnv.enforceMainThread();
			if(mGpsDebugger != null)
				frameNum = mGpsDebugger.getFrameNumber();
		}

		return frameNum;
	}

	/**
	 * Returns false without touching the file when not initialized or when no debugger exists.
	 */
	public boolean GPSDebuggerLoad(String logFileStr) {
		boolean supported = false;
		if(mInited) {
			NativeEnv.enforceMainThread();
			if(mGpsDebugger != null)
				supported = mGpsDebugger.load(logFileStr);
		}

		return supported;
	}

	public void GPSDebuggerPause() {
		if(mInited) {
			NativeEnv.enforceMainThread();
			if(mGpsDebugger != null)
				mGpsDebugger.pause();
		}
	}

	public void GPSDebuggerPlay() {
		if(mInited) {
			NativeEnv.enforceMainThread();
			if(mGpsDebugger != null)
				mGpsDebugger.play();
		}
	}

	public void GPSDebuggerSetFrameByIndex(int index) {
		if(mInited) {
			NativeEnv.enforceMainThread();
			if(mGpsDebugger != null)
				mGpsDebugger.setFrameByIndex(index);
		}
	}

	public void GPSDebuggerSetSpeed(int speed) {
		if(mInited) {
			NativeEnv.enforceMainThread();
			if(mGpsDebugger != null)
				mGpsDebugger.setSpeed(speed);
		}
	}

	public void GPSDebuggerStop() {
		if(mInited) {
			NativeEnv.enforceMainThread();
			if(mGpsDebugger != null)
				mGpsDebugger.stop();
		}
	}

	/**
	 * True only for a session initialized with debugGPSMode, because that is the only path that
	 * creates the debugger.
	 */
	public boolean GPSIsInDebugMode() {
		boolean b = false;
		if(mInited) {
			NativeEnv.enforceMainThread();
			b = mGpsDebugger != null;
		}

		return b;
	}

	/**
	 * TTS calls go to static TTSManager methods; the TTS getters return null before init.
	 */
	public TTSRoleDescription[] TTSEnumRoles() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			return TTSManager.enumTTSRoles();
		} else
			return null;
	}

	public TTSRoleDescription TTSGetRole() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			return TTSManager.getRole();
		} else
			return null;
	}

	public void TTSResetRole() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			TTSManager.resetRole();
		}
	}

	/**
	 * Unlike the other TTS methods this one skips the main-thread check; both delays are passed
	 * through unchanged, before first, then after.
	 */
	public void TTSSetDelayedDuration(long before, long after) {
		if (mInited) {
			TTSManager.setDelayedDurationBeforePlayTTS(before);
			TTSManager.setDelayedDurationAfterPlayTTS(after);
		}
	}

	public void TTSSetRole(TTSRoleDescription roleDescription) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			TTSManager.setRole(roleDescription);
		}
	}

	/**
	 * No init check, so handlers can be registered before init; cleanup empties the list, so they
	 * must be added again after a new init.
	 */
	public void addEventHandler(EventHandler eventListener) {
		mEventHandlers.add(eventListener);
	}

	public void applyRoutePreference(int preference) {
		if (mInited)
			nativeApplyRoutePreference(preference);
	}

	/**
	 * Passes 0L as the plan handle, the same value canResumeNavigation(null) uses for an absent
	 * plan.
	 */
	public boolean canResumeNavigation() {
		boolean canResume = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			canResume = nativeCanResumeNavigation(0L);
		}

		return canResume;
	}

	public void cancelRouting() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeCancelRouting();
		}
	}

	/**
	 * Does nothing when not initialized, so repeated calls are harmless.
	 */
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();

			// Clearing the flag first makes every guarded method a no-op from this point on,
			// including any reached while native cleanup runs.
			mInited = false;
			nativeCleanup();

			if (WorldManager.getInstance().isInited())
				WorldManager.getInstance().cleanup();

			if (mGpsDebugger != null) {
				mGpsDebugger.stop();
				mGpsDebugger = null;
			}

			GpsTracker.getInstance().cleanup();
			// Handlers are dropped; mNaviDataHolder is left as is until the next init replaces it.
			mEventHandlers.clear();
		}
	}

	/**
	 * Only logs that the feature is deprecated; the argument is ignored.
	 */
	public void enableConditionalRestriction(boolean enabled) {
		if (mInited)
			Logger.d(4, "[NaviSession]",
					"[enableConditionalRestriction] -> function is deprecated now.");
	}

	public void enableGps(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			GpsTracker.getInstance().enableGps(enabled);
		}
	}

	public void enableGpsSpeedZeroPolicy(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			GpsTracker.getInstance().enableSpeedZeroPolicy(enabled);
		}
	}

	/**
	 * module is one or more Module bit flags OR-ed together.
	 */
	public void enableModule(int module, boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeEnableModule(module, enabled);
		}
	}

	public void enableOfflineCameraData(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeEnableOfflineCameraData(enabled);
		}
	}

	public void enableRepeatSimulation(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeEnableRepeatSimulation(enabled);
		}
	}

	/**
	 * Takes the NativeEnv.SyncObject lock but, unlike most methods here, does not enforce the main
	 * thread.
	 */
	public void enableSound(boolean enabled) {
		if (mInited) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableSound(enabled);
			}
		}
	}

	/**
	 * Neither enforces the main thread nor takes the lock.
	 */
	public void enableVanGuide(boolean enabled) {
		if (mInited) {
			nativeEnableVanGuide(enabled);
		}
	}

	public void endSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			synchronized (NativeEnv.SyncObject) {
				nativeEndSimulation();
			}
		}
	}

	/**
	 * Falls back to 2 when the session is not initialized.
	 */
	public int getDataPreference() {
		int preference = 2;

		if (mInited) {
			NativeEnv.enforceMainThread();
			preference = nativeGetDataPreference();
		}

		return preference;
	}

	public String getErrorStr() {
		String ret = null;

		if (mInited) {
			NativeEnv.enforceMainThread();
			ret = nativeGetErrorStr();
		}

		return ret;
	}

	public NaviSessionData getNaviData() {
		NaviSessionData data = null;

		if (mInited) {
			NativeEnv.enforceMainThread();
			data = nativeGetNaviData();
		}

		return data;
	}

	public NaviDataHolder getNaviDataHolder() {
		return mNaviDataHolder;
	}

	public RoutePlan getPlan() {
		RoutePlan plan = null;

		if (mInited) {
			NativeEnv.enforceMainThread();
			plan = nativeGetPlan();
		}

		return plan;
	}

	/**
	 * A native route whose handle from getRouteBase is 0 means no route and is reported as null.
	 */
	public RouteBase getRoute() {
		RouteBase route = null;

		if (mInited) {
			NativeEnv.enforceMainThread();
			route = nativeGetRoute();
			if (route.getRouteBase() == 0)
				route = null;
		}

		return route;
	}

	/**
	 * 获取当前导航设置的url
	 */
	public String getRouteUrlBase() {
		// Calls the engine directly with no initialized check, unlike the other getters.
		return nativeGetRouteUrlBase();
	}

	public float getSimulationSpeed() {
		float speedRatio = 0.0F;

		if (mInited) {
			NativeEnv.enforceMainThread();
			speedRatio = nativeGetSimulationSpeed();
		}

		return speedRatio;
	}

	public int getStepCounter() {
		int num = 0;

		if (mInited) {
			NativeEnv.enforceMainThread();
			num = nativeGetStepCounter();
		}

		return num;
	}

	/**
	 * 根据gpspoint获取导航线段信息，无效时返回null
	 */
	public SegmentGrabInfo grabSegment(Point gpsPoint, short service) {
		SegmentGrabInfo info = null;

		if (mInited) {
			NativeEnv.enforceMainThread();
			synchronized (NativeEnv.SyncObject) {
				// The point's x and y are passed as separate ints, and the native grab runs under
				// the shared NativeEnv lock.
				info = nativeGrabSegment(gpsPoint.x, gpsPoint.y, service);
			}
			if (!info.valid)
				info = null;
		}

		return info;
	}

	/**
	 * Same as the three-argument init with no initial event handler.
	 */
	public void init(Context context, NaviSessionParams initParams)
			throws Exception {
		init(context, null, initParams);
	}

	public boolean isGpsEnabled() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			return GpsTracker.getInstance().isGpsEnabled();
		} else
			return false;
	}

	public boolean isGpsSpeedZeroPolicyEnabled() {
		boolean enabled = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			enabled = GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
		}

		return enabled;
	}

	public boolean isInSimulation() {
		boolean inSimulation = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			inSimulation = nativeIsInSimulation();
		}

		return inSimulation;
	}

	public boolean isInited() {
		return mInited;
	}

	public boolean isModuleEnabled(int module) {
		boolean enabled = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			enabled = nativeIsModuleEnabled(module);
		}

		return enabled;
	}

	public boolean isNaviPaused() {
		boolean paused = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			paused = nativeIsNaviPaused();
		}

		return paused;
	}

	public boolean isPositionFixed() {
		boolean fixed = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			fixed = nativeIsPositionFixed();
		}

		return fixed;
	}

	public boolean isRepeatSimulationEnabled() {
		boolean repeatEnabled = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			repeatEnabled = nativeIsRepeatSimulationEnabled();
		}

		return repeatEnabled;
	}

	public boolean isRouting() {
		boolean routing = false;
		if (mInited) {
			NativeEnv.enforceMainThread();
			routing = nativeIsRouting();
		}

		return routing;
	}

	public boolean isSimulationPaused() {
		boolean paused = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			paused = nativeIsSimulationPaused();
		}

		return paused;
	}

	public boolean isSoundEnabled() {
		boolean enabled = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			enabled = nativeIsSoundEnabled();
		}

		return enabled;
	}

	public boolean isUsingExperienceAccuracyForGps() {
		boolean result = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			result = GpsTracker.getInstance().isUsingExperienceAccuracy();
		}

		return result;
	}

	public boolean isVanGuideEnabled() {
		return mInited ? nativeIsVanGuideEnabled() : false;
	}

	/**
	 * Forwards a platform location fix to GpsTracker without a main-thread check; ignored before
	 * init.
	 */
	public void onLocationChanged(Location location) {
		if (mInited)
			GpsTracker.getInstance().onLocationChanged(location);
	}

	/**
	 * Overload for platform satellites; the MapbarGpsSatellite list overload further down goes to
	 * the same GpsTracker method name.
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> satellites) {
		if (mInited)
			GpsTracker.getInstance().onSatelliteStatusChanged(satellites);
	}

	public void pauseNavi() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativePauseNavi();
		}
	}

	public void pauseSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativePauseSimulation();
		}
	}

	public void removeEventHandler(EventHandler eventListener) {
		mEventHandlers.remove(eventListener);
	}

	/**
	 * Runs under the shared lock, like the other route-changing calls takeRoute and
	 * takeRouteQuietly.
	 */
	public void removeRoute() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			synchronized (NativeEnv.SyncObject) {
				nativeRemoveRoute();
			}
		}
	}

	public void resumeNavi() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeResumeNavi();
		}
	}

	/**
	 * Does not itself check canResumeNavigation; that check is a separate native call callers can
	 * make first.
	 */
	public void resumeNavigation() {

		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeResumeNavigation();
		}
	}

	public void resumeSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeResumeSimulation();
		}
	}

	/**
	 * mode is an AvoidUTurnMode value: disable, auto or always.
	 */
	public void setAvoidUTurnMode(int mode) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetAvoidUTurnMode(mode);
		}
	}

	/**
	 * 设置偏好策略
	 */
	public void setDataPreference(int dataPreference) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetDataPreference(dataPreference);
		}
	}

	/**
	 * 设置事件信息获取的url
	 */
	public void setEnrouteTiUrlBase(String urlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetEnrouteTiUrlBase(urlBase);
		}
	}

	public void setRouteUrlBase(String urlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetRouteUrlBase(urlBase);
		}
	}

	/**
	 * @param millisecs
	 *            : the delay duration in millisecond the unit.
	 */
	public void setSignalLostDelay(int millisecs) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			GpsTracker.getInstance().setSignalLostDelay(millisecs);
		}
	}

	/**
	 * Sets the period of sending simulation gps automatically, in milliseconds.
	 */
	public void setSimulationInterval(int millisecs) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetSimulationInterval(millisecs);
		}
	}

	public void setSimulationSpeed(float speedRatio) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeSetSimulationSpeed(speedRatio);
		}
	}

	/**
	 * The plan is passed as its native handle from getRoutePlan; routeMethod takes a RouteMethod
	 * value.
	 */
	public void startRoute(RoutePlan plan, int routeMethod) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			nativeStartRoute(plan.getRoutePlan(), routeMethod);
		}
	}

	public void startSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			synchronized (NativeEnv.SyncObject) {
				nativeStartSimulation();
			}
		}
	}

	/**
	 * Sends the route's native handle under the shared lock; takeRouteQuietly below makes the same
	 * call through a separate native entry point.
	 */
	public void takeRoute(RouteBase route) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			synchronized (NativeEnv.SyncObject) {
				nativeTakeRoute(route.getRouteBase());
			}
		}
	}

	public void takeRouteQuietly(RouteBase route) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			synchronized (NativeEnv.SyncObject) {
				nativeTakeRouteQuietly(route.getRouteBase());
			}
		}
	}

	/**
	 * @see #grabSegment(Point, short)
	 */
	public boolean tryGrabSegments(Point gpsPoint, short service) {
		boolean success = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			synchronized (NativeEnv.SyncObject) {
				// Returns only the native success flag, while grabSegment returns the segment
				// details.
				success = nativeTryGrabSegments(gpsPoint.x, gpsPoint.y, service);
			}
		}

		return success;
	}

	public void useExperienceAccuracyForGps(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			GpsTracker.getInstance().useExperienceAccuracy(enabled);
		}
	}

	/**
	 * Holds the single instance; its class is initialized on first getInstance.
	 */
	private static class SingletonHolder {
		public static final NaviSession instance = new NaviSession();
	}

	/**
	 * Private so getInstance is the only way to obtain a session.
	 */
	private NaviSession() {
	}

	public void init(Context context, EventHandler eventListener,
			NaviSessionParams initParams) throws Exception {
		// Checked even when already initialized, so this throws whenever NativeEnv is not ready.
		if (!NativeEnv.isInited())
			throw new InitializationException(
					"NativeEnv is not initialized, so that NaviSession cann't be initialized!");

		// A second init while initialized does nothing, and its event listener is not registered.
		if (!mInited) {
			NativeEnv.enforceMainThread();
			// The debugger is created only in debug GPS mode and only dropped in cleanup. So while
			// the session is initialized in that mode, mGpsDebugger is non-null and
			// GPSIsInDebugMode returns true.
			if (initParams.debugGPSMode)
				mGpsDebugger = new GpsDebugger();
			// GpsTracker gets the platform LocationManager from the context and the two GPS mode
			// flags.
			GpsTracker gpsTracker = GpsTracker.getInstance();
			gpsTracker.init(
					(LocationManager) context
							.getSystemService(Context.LOCATION_SERVICE),
					initParams.useNaviCoreGPS, initParams.debugGPSMode);

			// WorldManager is shared and is only initialized here if it was not already.
			if (!WorldManager.getInstance().isInited())
				WorldManager.getInstance().init();

			if (eventListener != null)
				mEventHandlers.add(eventListener);

			mInited = true;

			// Created before nativeInit because the engine fills this holder and the inner
			// dispatcher reads from it.
			mNaviDataHolder = new NaviDataHolder();

			// Each NaviSessionParams field maps by position to nativeInit's parameters; modules is
			// the OR-ed Module bit mask.
			nativeInit(mInnerEventListener, mNaviDataHolder,
					initParams.modules, initParams.autoReroute,
					initParams.autoRemoveRoute, initParams.voiceFeedback,
					initParams.debugGPSMode, initParams.enableEtaLog,
					initParams.needNavInfoId, initParams.enableOnlineJunctionView, 
					initParams.needPhysicalRestrictions);
		}
	}

	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> sattels) {
		if (mInited)
			GpsTracker.getInstance().onSatelliteStatusChanged(sattels);
	}

	/**
	 * @param plan
	 *            : the routePlan to be resumed, may be null
	 */
	public boolean canResumeNavigation(RoutePlan plan) {
		// A null plan is sent as handle 0L, matching the no-argument overload.
		boolean canResume = false;

		if (mInited) {
			NativeEnv.enforceMainThread();
			canResume = plan == null ? nativeCanResumeNavigation(0L)
					: nativeCanResumeNavigation(plan.getRoutePlan());
		}

		return canResume;
	}

	/**
	 * Native entry points are static and receive engine objects as long handles, such as plan and
	 * route values.
	 */
	private static native void nativeApplyRoutePreference(int preference);

	private static native boolean nativeCanResumeNavigation(long plan);

	private static native void nativeCancelRouting();

	private static native void nativeCleanup();

	private static native void nativeEnableModule(int module, boolean enabled);

	private static native void nativeEnableOfflineCameraData(boolean enabled);

	private static native void nativeEnableRepeatSimulation(boolean enabled);

	private static native void nativeEnableSound(boolean enabled);

	private static native void nativeEnableVanGuide(boolean enabled);

	private static native void nativeEndSimulation();

	private static native int nativeGetDataPreference();

	private static native String nativeGetErrorStr();

	private static native NaviSessionData nativeGetNaviData();

	private static native RoutePlan nativeGetPlan();

	private static native RouteBase nativeGetRoute();

	private static native String nativeGetRouteUrlBase();

	private static native float nativeGetSimulationSpeed();

	private static native int nativeGetStepCounter();

	private static native RestrictionInfo[] nativeGetVehicleRestriction();

	private static native SegmentGrabInfo nativeGrabSegment(int x, int y,
			short service);

	/**
	 * Stores the listener and holder given by init; only init calls this.
	 */
	private static native void nativeInit(EventHandler eventListener,
			NaviDataHolder holder, int modules, boolean reroute,
			boolean autoRemoveRoute, boolean voiceFeedback, boolean debugGAD,
			boolean enableEtaLog, boolean needNavInfoId, boolean enableOnlineJunctionView, 
			boolean needPhysicalRestrictions);

	private static native boolean nativeIsInSimulation();

	private static native boolean nativeIsModuleEnabled(int module);

	private static native boolean nativeIsNaviPaused();

	private static native boolean nativeIsPositionFixed();

	private static native boolean nativeIsRepeatSimulationEnabled();

	private static native boolean nativeIsRouting();

	private static native boolean nativeIsSimulationPaused();

	private static native boolean nativeIsSoundEnabled();

	private static native boolean nativeIsVanGuideEnabled();

	private static native void nativePauseNavi();

	private static native void nativePauseSimulation();

	private static native void nativeRemoveRoute();

	private static native void nativeResumeNavi();

	private static native void nativeResumeNavigation();

	private static native void nativeResumeSimulation();

	private static native void nativeSetAvoidUTurnMode(int mode);

	private static native void nativeSetDataPreference(int dataPreference);

	private static native void nativeSetEnrouteTiUrlBase(String urlBase);

	private static native void nativeSetRouteUrlBase(String urlBase);

	private static native void nativeSetSimulationInterval(int millisecs);

	private static native void nativeSetSimulationSpeed(float speedRatio);

	private static native void nativeStartRoute(long plan, int routeMethod);

	private static native void nativeStartSimulation();

	private static native void nativeTakeRoute(long route);

	private static native void nativeTakeRouteQuietly(long route);

	private static native boolean nativeTryGrabSegments(int x, int y,
			short service);
}

/*
 * Wraps the native navigation session in a process-wide singleton that configures it, forwards
 * calls to it, and fans its callbacks out to listener sets. initNavi must run first: it creates
 * the NaviSession, guidance text generator and pedestrian session that most other methods
 * dereference, and it registers this object as the handler for the session and the GPS tracker.
 * Native callbacks arrive in onNaviSessionEvent and onGPSEvent, which turn integer event codes
 * into typed event objects and convey them to the matching weak listener set. Route planning
 * starts in startRoute and guidance in startNavi, and completed RouteCollection objects are kept
 * until releaseRoutes frees them.
 */
package com.ellaza.android.manager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.GPSStatus;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.listener.RouteBaseEventInfo;
import com.ellaza.android.listener.SmoothNaviEventInfo;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.ArrowManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.util.DebugToast;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.GuidanceTextGenerator;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviProgressMonitor;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.PedestrianSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.SmoothNaviData;
import com.ellaza.navi.TmcSections;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One object serves as the callback target of the navi session, the pedestrian session and the GPS
 * tracker, so all three feed the same listener sets and state flags.
 */
public class NaviSessionManager implements NaviSession.EventHandler,
		PedestrianSession.EventHandler, GpsTracker.GPSEventHandler {
	/**
	 * Event code handled both in onNaviSessionEvent, where the payload is cast to RouteBase, and
	 * in eventName for logging.
	 */
	private static final int EVENT_ROUTE_TMC_UPDATED = 33;

	public static final int DATA_PREF_NONE = 0;
	public static final int DATA_PREF_HOME = 1;
	public static final int DATA_PREF_DEFAULT = 2;

	/** 微调路线监听集合 */
	private static WeakGenericListeners<SmoothNaviEventInfo> smoothTrackingListeners = new WeakGenericListeners<SmoothNaviEventInfo>();

	/**
	 * NaviSingleton.
	 */
	public static class NaviSessionManagerHolder {
		/**
		 * The holder class is loaded only on the first getInstance call, so the instance is
		 * created lazily and once, without explicit locking.
		 */
		private static final NaviSessionManager INSTANCE = new NaviSessionManager();
	}

	/** 路线开始监听集合 */
	private WeakGenericListeners<RouteEventInfo> routeStartListeners = new WeakGenericListeners<RouteEventInfo>();

	/** 路线结果监听集合 */
	private WeakGenericListeners<RouteEventInfo> routeResultListeners = new WeakGenericListeners<RouteEventInfo>();

	/** 导航事件监听集合 */
	private WeakGenericListeners<NaviEventInfo> naviEventListeners = new WeakGenericListeners<NaviEventInfo>();

	/** 跟踪监听集合 */
	private WeakGenericListeners<NaviDataChangeEventInfo> trackingListeners = new WeakGenericListeners<NaviDataChangeEventInfo>();

	/** 导航会话监听集合 */
	private WeakGenericListeners<PayloadEventInfo> naviSessionListeners = new WeakGenericListeners<PayloadEventInfo>();

	/** 诱导文字监听集合 */
	private WeakGenericListeners<GuidanceTextInfo> guidanceListeners = new WeakGenericListeners<GuidanceTextInfo>();

	/** 路线TMC更新监听集合 */
	private WeakGenericListeners<RouteBaseEventInfo> routeBaseListeners = new WeakGenericListeners<RouteBaseEventInfo>();

	/** GPS状态监听集合 */
	private WeakSimpleListeners<GPSStatus> gpsStatusListeners = new WeakSimpleListeners<GPSStatus>();

	/** 转向距离归零时通知 */
	private WeakSuccinctListeners succinctListeners = new WeakSuccinctListeners();

	/**
	 * Created lazily by the first routeComplete event and emptied by releaseRoutes, so it stays
	 * null until a route has been computed.
	 */
	private List<RouteCollection> routeCollections;

	private NaviSession naviSession;
	/**
	 * Latest progress snapshot from NaviProgressMonitor; it is attached to each tracking event and
	 * stays null until the monitor first reports.
	 */
	private NaviProgressData naviProgressData;

	/**
	 * A single reused instance that the guidance text listener mutates and re-sends, so listeners
	 * always receive the same object.
	 */
	private GuidanceTextInfo guidanceInfo;
	private GuidanceTextGenerator guidanceTextGenerator;

	private PedestrianSession pedestrianSession;

	/**
	 * True only when initNavi found a GPS log and the session loaded it; every GPS debugger method
	 * returns early while it is false.
	 */
	private boolean gpsDebugLoaded = false;
	/**
	 * Path of the first .info or .nmea file in the tracking directory, or null when none was
	 * found; a non-empty value switches the session into debug GPS mode.
	 */
	private String gpsLogPath = null;

	/**
	 * Last value accepted by setGpsDebugSpeed; it stays 0 if the debugger never loaded, since the
	 * setter returns before storing.
	 */
	private int gpsDebugSpeed = 0;

	private boolean naviStarting = false;
	private boolean routeChanging = false;
	private boolean gpsChanging = false;
	/**
	 * Starts true so the first time the turn distance reaches zero fires the succinct listeners;
	 * updateTtsState clears and rearms it.
	 */
	private boolean ttsPending = true;

	/**
	 * Coalesces high-rate smooth tracking data so listeners receive it at a bounded rate.
	 */
	private SmoothTrackingDispatcher smoothTracker = SmoothTrackingDispatcher.getInstance();
	/**
	 * Time of the last camera and highway refresh, compared against the clock to throttle those
	 * refreshes to about once a second.
	 */
	private long lastTrackingTime = 0;
	private static final String GPS_TRACKING_DIR = "gpstracking";

	/**
	 * Stateful filter that accepts only the first .info or .nmea name it sees, so a directory
	 * listing through one instance yields at most one file; a fresh instance is needed per
	 * listing.
	 */
	private static class GpsLogFilter
				implements
					FilenameFilter {
		private boolean accepted = false;

		@Override
		public boolean accept(File dir, String filename) {
			if (!accepted
						&& (filename.endsWith(".info") || filename
									.endsWith(".nmea"))) {
				accepted = true;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Rate limiter: setData overwrites a single pending slot, and scheduleDispatch starts a
	 * self-reposting loop that delivers whatever is pending each interval and stops when a tick
	 * finds nothing. With an interval of 125 and data arriving at 0, 40 and 80, the first item
	 * goes out at once, the second is overwritten by the third, the third goes out at 125, and at
	 * 250 the empty slot ends the loop.
	 */
	private static class SmoothTrackingDispatcher {
		private boolean dispatching = false;
		private SmoothNaviData smoothData;
		private long dispatchIntervalMs = 0;

		private Runnable dispatchTask = new Runnable() {
			@Override
			public void run() {
				dispatch();
			}
		};

		private static final class DispatcherHolder {
			private static final SmoothTrackingDispatcher INSTANCE = new SmoothTrackingDispatcher();
		}

		public static SmoothTrackingDispatcher getInstance() {
			return DispatcherHolder.INSTANCE;
		}

		/**
		 * Runs on the main handler; it takes and clears the pending data so each item is delivered
		 * once, and reschedules itself only after a delivery.
		 */
		private void dispatch() {
			if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
				Log.i(LogTag.NAVI, " -->> smoothTrackingData = " + smoothData);
			}
			SmoothNaviData d = smoothData;
			smoothData = null;
			// No data since the last tick, so the loop stops and the next scheduleDispatch call
			// delivers immediately.
			if (d == null) {
				dispatching = false;
			} else {
				dispatching = true;
				SmoothNaviEventInfo e = new SmoothNaviEventInfo(d);
				// The listener set is the outer class's static field, so all registrations made
				// through the dispatcher share it.
				smoothTrackingListeners.conveyEvent(e);
				GlobalUtil.getHandler()
							.postDelayed(dispatchTask, this.dispatchIntervalMs);
			}
		}

		public void addListener3(
					Listener.GenericListener<SmoothNaviEventInfo> smoothTrackingListener) {
			smoothTrackingListeners.add(smoothTrackingListener);
		}

		/**
		 * Ignored while a loop is running, so the interval from the call that started the loop
		 * stays in force until the loop stops. The caller sets the data first so this immediate
		 * dispatch finds it.
		 */
		public void scheduleDispatch(long intervalMs) {
			if (!dispatching) {
				dispatching = true;
				dispatchIntervalMs = intervalMs;
				dispatch();
			}
		}

		public void setData(SmoothNaviData data) {
			smoothData = data;
		}
	}

	private NaviSessionManager() {
	}

	/**
	 * Gets the single instance of NaviSessionManager.
	 * 
	 * @return single instance of NaviSessionManager
	 */
	public static NaviSessionManager getInstance() {
		return NaviSessionManagerHolder.INSTANCE;
	}

	/**
	 * Add gps status listener.
	 * 
	 * @param gpsStatusListener
	 *            the gps status listener
	 */
	public void addGpsStatusListener(
				Listener.SimpleListener<GPSStatus> gpsStatusListener) {
		gpsStatusListeners.add(gpsStatusListener);
	}

	/**
	 * Add navi session listener.
	 * 
	 * @param naviSessionListener
	 *            the navi session listener
	 */
	public void
				addNaviSessionListener(
							Listener.GenericListener<PayloadEventInfo> naviSessionListener) {
		naviSessionListeners.add(naviSessionListener);
	}

	/**
	 * Tracking的监听器
	 * 
	 * @param trackingListener
	 *            TrackingListener
	 */
	public void
				addTrackingListener(
							Listener.GenericListener<NaviDataChangeEventInfo> trackingListener) {
		trackingListeners.add(trackingListener);
	}

	/**
	 * Guidance的监听器
	 * 
	 * @param guidanceListener
	 *            GuidanceListener
	 */
	public void
				addGuidanceListener(
							Listener.GenericListener<GuidanceTextInfo> guidanceListener) {
		guidanceListeners.add(guidanceListener);
	}

	/**
	 * GuidanceText的监听器
	 * 
	 * @param guidanceTextListener
	 *            the GuidanceText listener
	 */
	public void
				addGuidanceTextListener(
							Listener.GenericListener<GuidanceTextInfo> guidanceTextListener) {
		// Registers into the same set as addGuidanceListener, so both kinds of caller receive text
		// and distance updates alike.
		guidanceListeners.add(guidanceTextListener);
	}

	/**
	 * NaviEvent的监听器
	 * 
	 * @param naviEventListener
	 *            NaviEventListener
	 */
	public void
				addNaviEventListener(
							Listener.GenericListener<NaviEventInfo> naviEventListener) {
		naviEventListeners.add(naviEventListener);
	}

	/**
	 * 微调路线监听器.
	 * 
	 * @param smoothTrackingListener
	 *            the smooth tracking listener
	 */
	public void
				addSmoothTrackingListener(
							Listener.GenericListener<SmoothNaviEventInfo> smoothTrackingListener) {
		// Routed through the dispatcher, so these listeners receive throttled smooth tracking data
		// rather than every raw event.
		smoothTracker.addListener3(smoothTrackingListener);
	}

	/**
	 * 路线TMC更新监听
	 * 
	 * @param routeBaseListener
	 *            the route base listener
	 */
	public void
				addRouteBaseListener(
							Listener.GenericListener<RouteBaseEventInfo> routeBaseListener) {
		routeBaseListeners.add(routeBaseListener);
	}

	/**
	 * 添加路线完成listener.
	 * 
	 * @param routeCompleteListener
	 *            the route complete listener
	 */
	public void
				addRouteCompleteListener(
							Listener.GenericListener<RouteEventInfo> routeCompleteListener) {
		routeResultListeners.add(routeCompleteListener);
	}

	/**
	 * 路线开始监听器.
	 * 
	 * @param routeStartListener
	 *            the route start listener
	 */
	public void
				addRouteStartListener(
							Listener.GenericListener<RouteEventInfo> routeStartListener) {
		routeStartListeners.add(routeStartListener);
	}

	/**
	 * Add succinct listener.
	 * 
	 * @param succinctListener
	 *            the succinct listener
	 */
	public void addSuccinctListener(Listener.SuccinctListener succinctListener) {
		succinctListeners.add(succinctListener);
	}

	/**
	 * Cleanup navi.
	 * 
	 */
	public void cleanupNavi() {
		// Like most forwarding methods here, this dereferences naviSession and so requires
		// initNavi to have run first.
		naviSession.cleanup();
	}

	/**
	 * Disable voice.
	 */
	public void disableVoice() {
		pedestrianSession.enableVoice(false);
	}

	/**
	 * Enable voice.
	 */
	public void enableVoice() {
		pedestrianSession.enableVoice(true);
	}

	/**
	 * End simulation.
	 */
	public void endSimulation() {
		// Guard keeps endSimulation a no-op outside simulation instead of forwarding the call to
		// the session.
		if (!isInSimulation()) {
			return;
		}
		naviSession.endSimulation();
	}

	public String getEngineVersion() {
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_NAVI, " -->> getEngineVersion");
		}
		return NaviCore.getVersion();
	}

	/**
	 * Gets the gps debug frame.
	 * 
	 * @return the gps debug frame
	 */
	public int getGpsDebugFrame() {
		// Returns 0 instead of querying the session when no GPS log was loaded.
		if (!gpsDebugLoaded) {
			return 0;
		}
		return naviSession.GPSDebuggerGetFrameNumber();
	}

	/**
	 * Gets the gps debug speed.
	 * 
	 * @return the gps debug speed
	 */
	public int getGpsDebugSpeed() {
		return gpsDebugSpeed;
	}

	/**
	 * 获取GPS开关选择
	 * 
	 * @return GPS开关选择
	 */
	public int getGpsSwitchChoice() {
		return GpsTracker.getInstance().getSwitchChoice();
	}

	/**
	 * Gets the navi session.
	 * 
	 * @return the navi session
	 */
	public NaviSession getNaviSession() {
		return naviSession;
	}

	/**
	 * Inits the navi.
	 * 
	 */
	public void initNavi() {
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_NAVI, " -->> , this = " + this);
		}

		// Looks under the native root directory for a recorded GPS log; its presence alone enables
		// debug GPS mode for the session.
		File dir = new File(NativeEnv.getRootDirectory() + File.separator
					+ GPS_TRACKING_DIR);
		if (dir.exists()) {
			String[] logs = dir.list(new GpsLogFilter());// 最多读取一个文件
			if (logs.length > 0) {
				gpsLogPath = dir.getPath() + File.separator + logs[0];
			}
		}
		boolean debugGPSMode = !StringUtil.isEmpty(gpsLogPath);
		if (debugGPSMode) {
			DebugToast.showDebugToastNow("gps log 文件存在");
		}
		naviSession = NaviSession.getInstance();
		NaviSessionParams param = new NaviSessionParams();
		// Starts with bits 0 to 9 set and clears 0x10 and 0x80, giving 1023 - 16 - 128 = 879; the
		// same mask is passed to enableModule after init.
		param.modules = 1023;
		param.modules &= ~0x10;
		param.modules &= ~0x80;
		param.needNavInfoId = true;
		param.useNaviCoreGPS = false;
		param.debugGPSMode = debugGPSMode;

		param.autoReroute = true;
		param.allowManualStartMode = false;
		param.enableOnlineJunctionView = true;

		// An init exception is only printed, so execution continues to enableModule and the rest
		// of the setup.
		try {
			naviSession.init(GlobalUtil.getContext(), NaviSessionManager.this,
						param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		naviSession.enableModule(param.modules, true);
		naviSession.enableVanGuide(false);

		// Loading happens after init because it goes through naviSession; the flag stays false
		// when loading fails.
		if (debugGPSMode) {
			gpsDebugLoaded = loadGpsLog(gpsLogPath);
			if (gpsDebugLoaded) {
				DebugToast.showDebugToastNow("gps log 加载成功");
			}
		}
		guidanceInfo = new GuidanceTextInfo();
		guidanceTextGenerator = new GuidanceTextGenerator();
		// Connects the generator to guidanceTextListener, which fills guidanceInfo created just
		// above.
		guidanceTextGenerator.addListener(guidanceTextListener);
		pedestrianSession = PedestrianSession.getInstance();
		pedestrianSession.setHandler(this);
		// Applies the saved guidance mode; setGuidanceMode maps values outside 0 to 2 to 0.
		setGuidanceMode(NaviRecordPreferences.getGuidance());
		naviSession.setSignalLostDelay(45000);
		// Test URL overrides are applied only when present; otherwise the session keeps its own
		// defaults.
		String routeUrl = TestHelper.getInstance().getReplaceURL(
					UriType.ROUTE);
		if (!StringUtil.isNull(routeUrl)) {
			naviSession.setRouteUrlBase(routeUrl);
		}
		StringUtil.isNull(TestHelper.getInstance().getReplaceURL(
					UriType.ROUTE_TMC));
		String newRouteTmcUrl = TestHelper.getInstance().getReplaceURL(
					UriType.NEW_ROUTE_TMC);
		if (!StringUtil.isNull(newRouteTmcUrl)) {
			naviSession.setEnrouteTiUrlBase(newRouteTmcUrl);
		}
		// Must follow the session setup, since it calls setDataPreference on naviSession.
		updateDataPreference();

		GpsTracker.getInstance().registerGpsTrackerListener(this, null);
		// The anonymous listener only records the latest progress data; onNaviSessionEvent reads
		// it when building tracking events.
		NaviProgressMonitor.getInstance().addListener(
					new NaviProgressMonitor.NaviProgressUpdatedListener() {
						@Override
						public void onTiBarUpdated(TmcSections data) {

						}

						@Override
						public void onDataUpdated(NaviProgressData data) {
							naviProgressData = data;
						}
					});
	}

	/**
	 * Checks if route changing.
	 * 
	 * @return true, if route changing
	 */
	public boolean isRouteChanging() {
		return routeChanging;
	}

	/**
	 * Checks if gps is switching.
	 */
	public boolean isGpsSwitching() {
		return gpsChanging;
	}

	/**
	 * Checks if gps debug loaded.
	 * 
	 * @return true, if gps debug loaded
	 */
	public boolean isGpsDebugLoaded() {
		return gpsDebugLoaded;
	}

	/**
	 * Checks if voice is enabled.
	 * 
	 * @return true, if voice is enabled
	 */
	public boolean isVoiceEnabled() {
		return pedestrianSession.isVoiceEnabled();
	}

	/**
	 * Checks if is in simulation.
	 * 
	 * @return true, if is in simulation
	 */
	public boolean isInSimulation() {
		return naviSession.isInSimulation();
	}

	/**
	 * Checks if is simulation resumable.
	 * 
	 * @return true, if is simulation resumable
	 */
	public boolean isSimulationResumable() {
		// True when no simulation is running or the running one is paused, i.e. when a resume or
		// start call has something to act on.
		return !isInSimulation() || naviSession.isSimulationPaused();
	}

	/**
	 * 加载记录gps文件.
	 * 
	 * @param fileName
	 *            the file name
	 * @return true, if load gps log
	 */
	public boolean loadGpsLog(String fileName) {
		return naviSession.GPSDebuggerLoad(fileName);
	}

	/**
	 * Pause gps debugger.
	 */
	public void pauseGpsDebugger() {
		if (!gpsDebugLoaded) {
			return;
		}
		naviSession.GPSDebuggerPause();
	}

	/**
	 * Pause simulation.
	 */
	public void pauseSimulation() {
		naviSession.pauseSimulation();
	}

	/**
	 * Play gps debugger.
	 * 
	 * @param frameInterval
	 *            the gps debug speed
	 */
	public void playGpsDebugger(int frameInterval) {
		if (!gpsDebugLoaded) {
			return;
		}
		setGpsDebugSpeed(frameInterval);
		naviSession.GPSDebuggerPlay();
	}

	/**
	 * Release routes.
	 */
	public void releaseRoutes() {

		// Releases every stored collection and then empties the list, so a second call does
		// nothing until new routes complete.
		if (routeCollections != null && routeCollections.size() > 0) {
			for (RouteCollection rcs : routeCollections) {
				rcs.release();
				RouteCollection.releaseAll();
			}
			routeCollections.clear();
		}
	}

	/**
	 * Update data preference.
	 */
	public void updateDataPreference() {
		// The setting chooses between preferences 3 and 2; startRoute overrides this with 1 for
		// home, company or TMC routes.
		if (SettingsPreferences.onlineRoutePrior.get()) {
			naviSession.setDataPreference(3);
		} else {
			naviSession.setDataPreference(2);
		}
	}

	/**
	 * Resume simulation.
	 */
	public void resumeSimulation() {
		naviSession.resumeSimulation();
	}

	/**
	 * Sets the route changing.
	 * 
	 * @param routeChanging
	 *            the new route changing
	 */
	public void setRouteChanging(boolean routeChanging) {
		this.routeChanging = routeChanging;
	}

	/**
	 * Sets the gps debug frame.
	 * 
	 * @param frameNumber
	 *            the new gps debug frame
	 */
	public void setGpsDebugFrame(int frameNumber) {
		if (!gpsDebugLoaded) {
			return;
		}
		naviSession.GPSDebuggerSetFrameByIndex(frameNumber);
	}

	/**
	 * Sets the gps debug speed.
	 * 
	 * @param speed
	 *            the new gps debug speed
	 */
	public void setGpsDebugSpeed(int speed) {
		if (!gpsDebugLoaded) {
			return;
		}
		gpsDebugSpeed = speed;
		naviSession.GPSDebuggerSetSpeed(speed);
	}

	/**
	 * 设置导航播报模式.
	 */
	public void setGuidanceMode(int guidance) {
		int guidanceMode;
		// Passes 0, 1 and 2 through unchanged and maps anything else to 0; for example 5 becomes
		// 0.
		switch (guidance) {
		case 0:
			guidanceMode = 0;
			break;
		case 1:
			guidanceMode = 1;
			break;
		case 2:
			guidanceMode = 2;
			break;
		default:
			guidanceMode = 0;
			break;
		}
		NaviSpeaker.setGuidanceMode(guidanceMode);
	}

	/**
	 * Sets the simulation speed.
	 * 
	 * @param speed
	 *            the new simulation speed
	 */
	public void setSimulationSpeed(float speed) {
		naviSession.setSimulationSpeed(speed);
	}

	/**
	 * 设置GPS开关选择
	 * 
	 * @param choice
	 *            GPS开关选择
	 */
	public void setGpsSwitchChoice(int choice) {
		GpsTracker.getInstance().setSwitchChoice(choice);
	}

	/**
	 * Start navi.
	 * 
	 * @param routeBase
	 *            the route base
	 * @param useSimulation
	 *            true to take the route quietly
	 */
	public void startNavi(RouteBase routeBase, boolean useSimulation) {
		/**
		 * 1、将naviStarting的值置为true 2、处理routeBase
		 * 3、调用takeRoute或takeRouteQuietly 4、将naviStarting的值置为false
		 * 5、通知VoiceControlManager
		 */
		naviStarting = true;
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_NAVI,
						"findBUG startNavi(RouteBase routeBase, boolean simulation)   naviStarting = true");
		}

		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this
						+ ", startNavi routeBase = " + routeBase);
		}

		// Collects the RouteBase of every current route info so the explorer can be given the
		// whole set of alternatives, not just the route being taken.
		RouteInfo2[] routeInfos = NaviManager.getInstance().getRouteInfos();
		RouteBase bases[] = null;
		if (routeInfos != null) {
			bases = new RouteBase[routeInfos.length];
			int i = 0;
			for (RouteInfo2 routeInfo : routeInfos) {
				bases[i] = routeInfo.getRouteBase();
				i++;
			}
		}
		if (bases != null && bases.length > 0) {
			// Walking guidance turns the explorer off; otherwise it is enabled and handed the
			// alternatives.
			if (!NaviStatus.NAVI_WALK.isActive()) {
				RouteExplorerManager.getInstance().enableExplorer(true);
				RouteExplorerManager.getInstance().acceptRoute(
							new RouteCollection(bases));
			} else {
				RouteExplorerManager.getInstance().enableExplorer(false);
			}
		}

		// Simulation takes the route through takeRouteQuietly; real guidance uses takeRoute.
		if (useSimulation) {
			getNaviSession().takeRouteQuietly(routeBase);
		} else {
			getNaviSession().takeRoute(routeBase);
		}
		// Registered on each start so route overlay clicks can switch the active route while
		// navigating.
		RouteOverlayManager.getInstance().addListener(naviRouteListener);
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_NAVI,
						"findBUG startNavi(RouteBase routeBase, boolean simulation)   naviStarting = false");
		}
		// 发送消息给语控
		naviStarting = false;
		// Voice control is notified only after the route has been taken and naviStarting has been
		// reset.
		VoiceControlManager.InstanceHolder.INSTANCE.setStyle(8);
		VoiceControlManager.InstanceHolder.INSTANCE.clear();
	}

	Listener.GenericListener<ManagedMarkEventInfo> naviRouteListener = new Listener.GenericListener<ManagedMarkEventInfo>() {

		@Override
		public void onEvent(final ManagedMarkEventInfo info) {
			// Ignores overlay events unless navigation is active and the source is a route item.
			if (!NaviStatus.NAVIGATING.isActive()) {
				return;
			}
			if (!(info.getSource() instanceof RouteOverlayManager.RouteItem)) {
				return;
			}
			RouteOverlayManager.RouteItem routeItem = (RouteOverlayManager.RouteItem) info
						.getSource();
			switch (info.getEvent()) {
			case CLICK:
				// 点击非当前路线时切换到该路线
				if (routeItem.getOrigin().getRouteBase()
							.getRouteBase() != naviSession.getRoute()
							.getRouteBase()) {
					// The clicked route differs from the current one by RouteBase reference, so it
					// is taken quietly; clicking the current route changes nothing.
					RouteBase rb = routeItem.getOrigin()
								.getRouteBase();
					naviSession.takeRouteQuietly(rb);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 路径规划.
	 * 
	 * @param routePoisInfo
	 *            路径规划需要的信息来
	 */
	public void startRoute(RoutePoisInfo routePoisInfo) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.is(LogTag.ROUTE, " -->> , routePoisInfo = " + routePoisInfo);
		}
		// Home, company and TMC routes force preference 1; other routes restore the preference
		// chosen in settings, so a previous forced value does not persist.
		if (routePoisInfo.isHomeOrCompanyOrTmcRoute()) {
			naviSession.setDataPreference(1);
		} else {
			updateDataPreference();
		}
		RoutePlan routePlan;
		// Walking plans drop via points.
		if (NaviStatus.NAVI_WALK.isActive()) {
			routePlan = routePoisInfo.getRoutePlanNoVia();
		} else {
			routePlan = routePoisInfo.getRoutePlan();
		}
		// A future time marks the plan as a future departure; otherwise the flag is cleared so a
		// previous plan's future departure does not carry over.
		if (routePoisInfo.getFutureTime() != null) {
			routePlan.setDepartInFuture(true);
			routePlan.setDepartureTime(routePoisInfo.getFutureTime());
		} else {
			routePlan.setDepartInFuture(false);
		}
		routePlan.enableTimeCondition(true);
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI,
						" -->> rule = " + routePlan.getRoutePreference());
		}
		// Second argument is 0 for walking and 2 otherwise.
		naviSession.startRoute(routePlan,
					NaviStatus.NAVI_WALK.isActive() ? 0 : 2);
	}

	/**
	 * Start simulation at.
	 * 
	 * @param speed
	 *            the speed
	 */
	public void startSimulationAt(float speed) {
		// Starting is skipped if a simulation is already running, so the speed argument is ignored
		// in that case.
		if (isInSimulation()) {
			return;
		}
		naviSession.startSimulation();
		setSimulationSpeed(speed);
	}

	/**
	 * Stop gps debugger.
	 */
	public void stopGpsDebugger() {
		if (!gpsDebugLoaded) {
			return;
		}
		naviSession.GPSDebuggerStop();
	}

	/**
	 * 真实导航时移除路线.
	 */
	public void removeRoute() {
		// Removes the route only during real navigation; in other states the call does nothing.
		if (!NaviStatus.REAL_NAVI.isActive()) {
			return;
		}
		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this
						+ ", naviSession.removeRoute() 移除RouteBase ");
		}
		naviSession.removeRoute();
	}

	@Override
	public void onGPSEvent(int event, Object payload) {
		// Codes 0, 1 and 14 map directly to GPS status values; 5 and 6 bracket a GPS source
		// switch.
		switch (event) {
		case 0:
			gpsStatusListeners.conveyEvent(GPSStatus.GPS_CONNECTED);
			break;
		case 1:
			gpsStatusListeners.conveyEvent(GPSStatus.GPS_DISCONNECTED);
			break;
		case 14:
			gpsStatusListeners.conveyEvent(GPSStatus.GPS_DISCONNECTED_DELAY);
			break;
		case 5:
			// 开始切换
			int choice = GpsTracker.getInstance().getSwitchChoice();
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + choice);
			}
			// The flag is set before the cycle event is sent so observers reading isGpsSwitching
			// see the switch in progress; code 6 clears it and sends the same event again.
			gpsChanging = true;
			EventManager.getInstance().sendToCycle(R.id.event_navi_change_rode);
			break;
		case 6:
			// 完成切换
			gpsChanging = false;
			EventManager.getInstance().sendToCycle(R.id.event_navi_change_rode);
			break;

		default:
			break;
		}
	}

	@Override
	public void onNaviSessionEvent(int event, Object payload) {
		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_NAVI,
						" -->>  , event = " + eventName(event) + ", data = "
									+ payload);
		}
		// Every event, handled below or not, first goes to the session listeners; the payload is
		// attached only when it is NaviSessionData.
		PayloadEventInfo e = new PayloadEventInfo();
		e.setType(event);
		if (payload instanceof NaviSessionData) {
			e.setPayload(payload);
		}
		naviSessionListeners.conveyEvent(e);

		RouteEventInfo status;
		NaviEventInfo eventInfo;

		// Initial route events go to routeStartListeners and reroute events to
		// routeResultListeners, so each set sees one kind of routing.
		switch (event) {
		case 1: // routeStarted
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.ds(LogTag.NAVI, " -->> "
						+ ", routeStarted --> = ");
			}
			status = new RouteEventInfo();
			status.setEvent(RouteEventType.STARTED);
			routeStartListeners.conveyEvent(status);
			break;

		case 2: // rerouteStarted
			status = new RouteEventInfo();
			status.setEvent(RouteEventType.STARTED);
			routeResultListeners.conveyEvent(status);
			break;

		case 3: // routeComplete
			RouteCollection rc = (RouteCollection) payload;
			if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
				Log.i(LogTag.ENGINE_NAVI, rc.num + ": "
							+ Arrays.toString(rc.routes));
			}

			// Zero computed routes is reported as a failure with the generic calculation error
			// code.
			if (rc.num == 0) {
				reportFailure(null);
			} else {
				// Trims the array to the valid count; for example routes of length 3 with num 2
				// keep only the first two entries.
				rc.routes = Arrays.copyOfRange(rc.routes, 0, rc.num);
				RouteEventInfo routeComplete = new RouteEventInfo();
				routeComplete.setEvent(RouteEventType.COMPLETE);
				routeComplete.setRouteCollection(rc);
				routeStartListeners.conveyEvent(routeComplete);
			}
			if (payload instanceof RouteCollection) {
				// The collection is kept even when it holds no routes, so releaseRoutes also frees
				// empty results.
				if (routeCollections == null) {
					routeCollections = new ArrayList<RouteCollection>();
				}
				routeCollections.add(rc);
			}
			// Feeds fresh routes to the explorer only when it has already accepted routes.
			if (RouteExplorerManager.getInstance().isAccepted()) {
				RouteExplorerManager.getInstance().acceptRoute(rc);
			}
			break;

		case 4: // rerouteComplete
			RouteBase base = (RouteBase) payload;
			RouteEventInfo rerouteComplete = new RouteEventInfo();
			rerouteComplete.setEvent(RouteEventType.COMPLETE);
			rerouteComplete.setRouteBase(base);
			routeResultListeners.conveyEvent(rerouteComplete);
			break;

		case 5: // routeFailed
			reportFailure((RouterErrorInfo) payload);
			break;

		case 6: // rerouteFailed
			RouterErrorInfo errorInfo = (RouterErrorInfo) payload;
			RouteEventInfo rerouteFailed = new RouteEventInfo();
			rerouteFailed.setEvent(RouteEventType.FAILED);
			rerouteFailed.setRouterErrorInfo(errorInfo);
			routeResultListeners.conveyEvent(rerouteFailed);
			break;

		case 8: // tracking
			NaviDataChangeEventInfo navData = new NaviDataChangeEventInfo(
						(NaviSessionData) payload, naviProgressData);
			// Runs before listeners are told, so the zero-distance notification precedes the
			// tracking event.
			updateTtsState(navData.getTurnIconDistance());
			trackingListeners.conveyEvent(navData);
			// Throttles refreshes: with events at clock 0, 500 and 1000 after a refresh at 0, the
			// 500 event skips and the 1000 event refreshes because 1000 is more than 950.
			if (System.currentTimeMillis() - lastTrackingTime > 950) {
				lastTrackingTime = System.currentTimeMillis();
				CameraManager.getInstance().refreshCameras();
				HighWayGuideManager.getInstance().refresh();
			}
			break;

		// 微调路线
		case 57: // smoothTracking
			// Only the newest data is kept; scheduleDispatch with 125 limits delivery to about
			// eight events a second.
			smoothTracker.setData((SmoothNaviData) payload);
			smoothTracker.scheduleDispatch(125L);
			break;

		case 10: // routeCancelled
			status = new RouteEventInfo();
			status.setEvent(RouteEventType.CANCELLED);
			routeStartListeners.conveyEvent(status);
			break;

		case 11: // rerouteCancelled
			status = new RouteEventInfo();
			status.setEvent(RouteEventType.CANCELLED);
			routeResultListeners.conveyEvent(status);
			break;

		case 7: // destArrived
			// 延迟500毫秒后发送NAVI_END事件
			Runnable delayAction = new Runnable() {

				@Override
				public void run() {
					NaviEventInfo endEvent = new NaviEventInfo();
					endEvent.setEvent(NaviEventType.NAVI_END);
					naviEventListeners.conveyEvent(endEvent);
					if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
						Log.is(LogTag.ENGINE_NAVI,
									"findBUG naviListeners.conveyEvent(eventInfo) within runnable ------");
					}
				}
			};
			// NAVI_END reaches listeners 500 later on the main handler, not within this callback.
			GlobalUtil.getHandler().postDelayed(delayAction, 500l);
			if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI,
							"findBUG NaviSession.Event.destArrived ------naviStarting :"
										+ naviStarting);
			}
			break;

		case 14: // newRouteTaken
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.ROUTE_TAKE);
			// The event carries the route the session now holds rather than the payload.
			eventInfo.setRoute(naviSession.getRoute());
			naviEventListeners.conveyEvent(eventInfo);
			break;

		case 15: // needsReroute
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.NEED_REROUTE);
			naviEventListeners.conveyEvent(eventInfo);
			break;

		case 25: // routeRemoved
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.ROUTE_REMOVED);
			naviEventListeners.conveyEvent(eventInfo);
			break;

		case EVENT_ROUTE_TMC_UPDATED:
			RouteBaseEventInfo routeBaseEvent = new RouteBaseEventInfo(
						(RouteBase) payload);
			routeBaseListeners.conveyEvent(routeBaseEvent);
			break;

		case 19: // wayPointArrived
			eventInfo = new NaviEventInfo();
			// The payload is unboxed as an Integer into the event's type.
			eventInfo.setType((Integer) payload);
			eventInfo.setEvent(NaviEventType.ARRIVED_WAY_POINT);
			naviEventListeners.conveyEvent(eventInfo);
			break;

		case 28: // deleteArrow
			// A null arrow clears what ArrowManager shows; code 27 sets a new one.
			ArrowManager.getInstance().setArrowInfo(null);
			break;

		case 27: // newArrow
			ArrowManager.getInstance().setArrowInfo((ArrowInfo) payload);
			break;

		case 16: // simNaviBegin
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_BEGIN);
			naviEventListeners.conveyEvent(eventInfo);
			break;

		case 17: // simNaviEnd
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_END);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 58:
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_DISTANCE_RESET);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 59:
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.SIM_NAVI_PAUSE);
			naviEventListeners.conveyEvent(eventInfo);
			break;

		case 56:
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.NAVI_ENDED);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 20: // naviBegin
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.NAVI_BEGIN);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 21: // NAVI_TTS_BEGIN 导航播报开始
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "导航播报开始");
			}
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.NAVI_TTS_BEGIN);
			// Voice control style changes to 10 at the start of playback and to 11 at the end,
			// before navi listeners are notified.
			VoiceControlManager.InstanceHolder.INSTANCE.setStyle(10);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		case 22: // NAVI_TTS_END 导航播报结束
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "导航播报结束");
			}
			eventInfo = new NaviEventInfo();
			eventInfo.setEvent(NaviEventType.NAVI_TTS_END);
			VoiceControlManager.InstanceHolder.INSTANCE.setStyle(11);
			naviEventListeners.conveyEvent(eventInfo);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPedestrianGuide(int event, String message) {
		// Both known codes only log the message; nothing is forwarded to listeners.
		switch (event) {
		case 0:
			if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
				Log.i(LogTag.WALK_NAVI, "步行导航回调了,event: %s, data:%s", event,
							message);
			}
			break;
		case 1:
			if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
				Log.i(LogTag.WALK_NAVI, "步行导航回调了,event: %s, data: %s", event,
							message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Event name.
	 * 
	 * @param event
	 *            the event
	 * @return the string
	 */
	private String eventName(int event) {
		// Used only for logging; codes without a name, such as 21, 22, 56, 58 and 59, print as
		// "eventId: " followed by the number.
		switch (event) {
		case 1:
			return "routeStarted";
		case 3:
			return "routeComplete";
		case 5:
			return "routeFailed";
		case 8:
			return "tracking";
		case 9:
			return "routing";
		case 57:
			return "smoothTracking";
		case 10:
			return "routeCancelled";
		case 2:
			return "rerouteStarted";
		case 4:
			return "rerouteComplete";
		case 6:
			return "rerouteFailed";
		case 11:
			return "rerouteCancelled";
		case 7:
			return "destArrived";
		case 19:
			return "wayPointArrived";
		case 15:
			return "needsReroute";
		case 14:
			return "newRouteTaken";
		case 12:
			return "manualStartStateBegin";
		case 13:
			return "manualStartStateEnd";
		case 16:
			return "simNaviBegin";
		case 17:
			return "simNaviEnd";
		case 25:
			return "routeRemoved";
		case 27:
			return "newArrow";
		case 28:
			return "deleteArrow";
		case 18:
			return "cameraAuthFailed";
		case 34:
			return "offlineRouteFaildInAutoMode";
		case 20:
			return "naviBegin";
		case EVENT_ROUTE_TMC_UPDATED:
			return "routeTmcUpdated";
		default:
			return "eventId: " + event;
		}
	}

	/**
	 * Report failure.
	 * 
	 * @param errorInfo
	 *            the error info
	 */
	private void reportFailure(RouterErrorInfo errorInfo) {
		RouteEventInfo event = new RouteEventInfo();
		event.setEvent(RouteEventType.FAILED);

		// A null error info becomes the generic calculation error code; otherwise the engine's
		// error info is passed on.
		if (errorInfo == null) {
			event.setErrorCode(RouteEventInfo.ERR_CALC_FAILED);
		} else {
			event.setRouterErrorInfo(errorInfo);
		}

		// Failures of initial routing go to the start listeners, matching the routeComplete path.
		routeStartListeners.conveyEvent(event);
	}

	/**
	 * 更新TTS状态.
	 * 
	 * @param distance
	 *            the distance
	 */
	private void updateTtsState(int distance) {
		// Edge-triggered: the succinct listeners fire once when the distance first reaches 0 and
		// rearm when it is non-zero again. For distances 120, 0, 0, 50, 0 they fire at the first 0
		// and the last 0.
		if (distance == 0) {
			if (ttsPending) {
				if (succinctListeners != null) {
					succinctListeners.conveyEvent();
				}
				ttsPending = false;
			}
		} else {
			ttsPending = true;
		}
	}

	/**
	 * Both callbacks mutate the shared guidanceInfo and convey it, so a listener that keeps the
	 * object sees later text and distance changes.
	 */
	private GuidanceTextGenerator.GuidanceTextGeneratorChangedListener guidanceTextListener = new GuidanceTextGenerator.GuidanceTextGeneratorChangedListener() {

		@Override
		public void onTextChanged(GuidanceText guidanceText) {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI,
							" -->> , this = " + this + ", guidanceText.action = "
										+ guidanceText.action
										+ ", guidanceText.name = "
										+ guidanceText.name);
			}
			if (guidanceInfo != null) {
				guidanceInfo.action = guidanceText.action;
				// turnIconId is stored in the index field; action and name are copied straight
				// from the generator's text.
				guidanceInfo.roadName = guidanceText.name;
				guidanceInfo.index = guidanceText.turnIconId;
				guidanceListeners.conveyEvent(guidanceInfo);
			}
		}

		@Override
		public void onDistanceChanged(int distance) {
			if (guidanceInfo != null) {
				// A distance update alone re-sends the object, with action, road name and index
				// left from the last text change.
				guidanceInfo.distance = distance;
				guidanceListeners.conveyEvent(guidanceInfo);
			}
		}
	};
}

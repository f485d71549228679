/*
 * Coordinates app behaviour around the navigation lifecycle: starting, simulating, rerouting and
 * exiting navigation, plus the choice of page, map lock mode, overlays and voice settings. State
 * changes are requested by committing task objects through NaviStatus.commit. naviStatusRefresh
 * then reacts to each flag whose isChange() is set and notifies the registered status listeners
 * before and after its work. The constructor subscribes inner listeners to the map camera, the
 * navigation session, the lock-mode manager and the route manager. Touch, location and map events
 * feed vigilance and recoverLockMode, which suspend tracking when the user moves the map and
 * restore it later.
 */
package com.ellaza.android.controller;

import static com.ellaza.android.controller.NaviStatus.AR_NAVI;
import static com.ellaza.android.controller.NaviStatus.ELECTRONING;
import static com.ellaza.android.controller.NaviStatus.FIND_CAR_NAVI;
import static com.ellaza.android.controller.NaviStatus.GPS_LOG_ELECTRON;
import static com.ellaza.android.controller.NaviStatus.GPS_LOG_NAVI;
import static com.ellaza.android.controller.NaviStatus.GROUP_NAVI;
import static com.ellaza.android.controller.NaviStatus.NAVIGATING;
import static com.ellaza.android.controller.NaviStatus.NAVI_RELATED;
import static com.ellaza.android.controller.NaviStatus.NAVI_WALK;
import static com.ellaza.android.controller.NaviStatus.REAL_NAVI;
import static com.ellaza.android.controller.NaviStatus.SIMULATING;
import static com.ellaza.android.controller.NaviStatus.TRACK_ELECTRON_EYE;
import static com.ellaza.android.controller.NaviStatus.TRACK_NAVI;
import static com.ellaza.android.controller.NaviStatus.UNTRACK_ELECTRON_EYE;
import static com.ellaza.android.controller.NaviStatus.UNTRACK_NAVI;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.LogcatConfig;
import com.ellaza.android.intermediate.map.BaseMapHandler;
import com.ellaza.android.intermediate.map.BaseMapListener;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapTouchEventInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.ExpandViewManager;
import com.ellaza.android.manager.FlagStore;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.NaviConfigEventInfo;
import com.ellaza.android.manager.NaviEventReporter;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.NaviStatisticsManager;
import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.manager.NaviEventInfo;
import com.ellaza.android.manager.RouteExplorerManager;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.manager.announce.AnnounceRequester;
import com.ellaza.android.manager.electroniceye.ElectronicEyeAlertManager;
import com.ellaza.android.manager.electroniceye.ElectronicEyeOverlayManager;
import com.ellaza.android.manager.mileage.MileageTracker;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.manager.overlay.CarPositionManager;
import com.ellaza.android.manager.overlay.NaviOverlayManager;
import com.ellaza.android.manager.overlay.PositionOverlayManager;
import com.ellaza.android.manager.overlay.RouteMarkManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.RouteRefresher;
import com.ellaza.android.manager.overlay.UserIconManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.manager.groupnavi.poi.PoiOverlayManager;
import com.ellaza.android.manager.ParkingSearchManager;
import com.ellaza.android.manager.record.NaviExitRecorder;
import com.ellaza.android.manager.ttsAudio.TTSAudioHelper;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.core.scene.SceneManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.page.AppBasePage;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.service.ForgroundService;
import com.ellaza.android.util.FeatureSwitch;
import com.ellaza.android.util.NaviTimeTracker;
import com.ellaza.navi.NaviSpeaker;
import com.umeng.social.UMengAnalysis;

/**
 * Shared controller reached through InstanceHolder; all state below lives on that single object
 * and is touched from listener callbacks and posted tasks.
 */
@TraceAnnotation
public class NaviStatusController {
	private final Listener.GenericListener<NaviEventInfo> naviEventListener = new NaviEventListener();
	private final NaviRouteListener routeListener = new NaviRouteListener();

	private final BackStackManager backStack = BackStackManager.getInstance();
	private final RouteMarkManager mapStateManager = RouteMarkManager.getInstance();
	private final PositionOverlayManager walkManager = PositionOverlayManager.getInstance();
	private final MapChangeListener mapChangeListener = new MapChangeListener();
	private final MapInputListener mapInputListener = new MapInputListener();
	private final LocationListener2 locationListener = new LocationListener2();
	private final MapFollowListener mapFollowListener = new MapFollowListener();
	private final LocationController guidanceController = LocationController.LocationHolder.instance;
	private final MapCameraController mapView = MapCameraController.getInstance();
	private Listener.SuccinctListener sceneListener;
	private NaviDataChangeEventInfo lastLocation;
	private Listener.SimpleListener<LockMapMode> lockModeListener = new LockModeListener();

	private ElectronicEyeOverlayManager routeGuideManager = ElectronicEyeOverlayManager.getInstance();
	private LockMapModeManager lockMapModeManager = LockMapModeManager.getInstance();
	NaviSessionManager simulationManager = NaviSessionManager.getInstance();
	private float simulationSpeed = -1;
	private CarPositionManager cameraController = CarPositionManager.getInstance();

	private NaviManager routeManager = NaviManager.getInstance();
	private NaviOverlayManager routeCalcManager = NaviOverlayManager.getInstance();
	private RouteRefresher routeExplorerManager = RouteRefresher.getInstance();
	private PoiOverlayManager trackManager = PoiMarkerManager.getExpandedMode();

	/**
	 * Listeners registered through registStatusChangeListener; naviStatusRefresh conveys one event
	 * to them before its reactions and one after.
	 */
	private WeakFilterSuccinctListeners naviStatusListeners = new WeakFilterSuccinctListeners();

	/**
	 * Starts at construction time, so recoverLockMode can already treat the first ten seconds
	 * after creation as elapsed once they pass; vigilance resets it on each user interaction.
	 */
	private long lastRefreshTime = System.currentTimeMillis();
	/**
	 * Map point recorded at the last user interaction (or a fallback point); it stays (0,0) until
	 * vigilance first sets it. recoverLockMode compares it with the newest car position.
	 */
	private Point currentPoint = new Point();
	private Point lastLocationPoint = new Point();
	/**
	 * Turned off through backToTrack(false), which stops recoverLockMode from ever restoring
	 * tracking on its own.
	 */
	private boolean autoRefreshEnabled = true;
	private boolean arNaviActive = false;
	/**
	 * When the reducer calls lowFrequency, tracking recovery runs without waiting for a new
	 * location event; vigilance feeds highFrequency only in walk mode, and 10000 is the reducer's
	 * interval setting.
	 */
	private LastFrequencyReducer refreshReducer = new LastFrequencyReducer(10000) {
		@Override
		protected void lowFrequency() {
			recoverLockMode();
		}
	};

	/**
	 * Set on NAVI_BEGIN during real navigation and cleared by the first location update whose
	 * speed value exceeds 10, so the screen-orientation event goes out once per navigation.
	 */
	private boolean pendingOrientation = false;
	/**
	 * True only while the COMPLETE branch of NaviRouteListener runs newRoute; a SIM_NAVI_END
	 * arriving in that window restarts simulation instead of exiting.
	 */
	private boolean simulatingAfterRoute = false;

	/**
	 * Builds a fresh page on each call; picking the AR page also sets arNaviActive, and only
	 * setArCorrectMode sets it back to false.
	 */
	final AppBasePage getNaviPage() {
		if (NaviStatus.AR_NAVI.isActive()) {
			arNaviActive = true;
			return new ArNaviCenterPage();
		} else {
			return new NaviCenterPage();
		}
	}

	/**
	 * Restarts route exploring only when a navigation is active and the plain navigation page is
	 * on top of the back stack.
	 */
	private void updateRouteExplorerLayer() {
		if ((NAVIGATING.isActive() || REAL_NAVI.isActive()) && isNaviCenterPageShowing()) {
			RouteExplorerManager.getInstance().startRefresh();
		}
	}

	/**
	 * All four fields refer to the one object held by NaviController.InstanceHolder.instance, so
	 * any alias may be used interchangeably.
	 */
	public static final class InstanceHolder {
		public static final NaviStatusController INSTANCE = NaviController.InstanceHolder.instance;
		public static final NaviStatusController instance = INSTANCE;
		public static final NaviStatusController NaviControl = INSTANCE;
		public static final NaviStatusController naviControl = INSTANCE;
	}

	/** 不可实例化这个类。 */
	protected NaviStatusController() {
		// Registers every inner listener once for the life of the controller; none of them is
		// removed in this class.
		mapView.addMoveListener(mapFollowListener);
		mapView.addZoomListener(mapChangeListener);
		mapView.addTouchListener(mapInputListener);
		simulationManager.addNaviEventListener(naviEventListener);
		simulationManager.addTrackingListener(locationListener);
		lockMapModeManager.addListener(lockModeListener);
		routeManager.addRouteListener(routeListener);
		SceneController.SingletonHolder.INSTANCE.registerSceneChangedListener(new SceneChangedListener() {
			@Override
			public void onSceneChanged(Scene oldScene, Scene newScene) {
				// Entering the OBU scene force-exits navigation, but only when navigating, real
				// navigation and walk mode are all active together.
				if (newScene != null && newScene == Scene.OBU) {
					if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
						Log.i(LogTag.SCENE, "监听到场景切换");
					}
					if (NAVIGATING.isActive() && REAL_NAVI.isActive() && NAVI_WALK.isActive()) {
						ExitNaviConfig config = ExitNaviConfig.getForceExitConfigInstance(true);
						InstanceHolder.INSTANCE.exitNaviWithConfig(config);
						BackStackManager.getInstance().logPageHistory("onSceneChanged 回调中执行");
						if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
							Log.i(LogTag.SCENE, "NAVIGATING REAL_NAVI NAVI_WALK is active;现在退出导航状态");
						}
					}
				}
			}
		}, "com.ellaza.android.controller.NaviStatusController");
	}

	/**
	 * Uses instanceof, so subclasses of NaviCenterPage also count, unlike the exact class checks
	 * in the two methods below.
	 */
	private boolean isNaviCenterPageShowing() {
		return backStack.getCurrent() instanceof NaviCenterPage;
	}

	public boolean isArNavi() {
		return arNaviActive;
	}

	public boolean isArNaviCenterPage() {
		if (backStack.getCurrent() == null) {
			return false;
		}
		return backStack.getCurrent().getClass() == ArNaviCenterPage.class;
	}

	public boolean isElectronEyeCenterPage() {
		BasePage current = backStack.getCurrent();
		if (current == null) {
			return false;
		}
		return current.getClass() == ElectronEyeCenterPage.class;
	}

	/**
	 * True when either the normal or the AR navigation page is on top; callers use this as "the
	 * navigation screen is in front".
	 */
	public boolean isFrontNavi2() {
		if (this.isNaviCenterPageShowing() || this.isArNaviCenterPage()) {
			return true;
		}
		return false;
	}

	/**
	 * True when the front page is a navigation page that is not in the untracked state, or the
	 * electronic-eye page that is not in its untracked state.
	 */
	public boolean isNaviRefreshNeeded() {
		return (this.isFrontNavi2() && !NaviStatus.UNTRACK_NAVI.isActive())
				|| (this.isElectronEyeCenterPage() && !NaviStatus.UNTRACK_ELECTRON_EYE.isActive());
	}

	public boolean isTracking() {
		return (this.isFrontNavi2() && NaviStatus.TRACK_NAVI.isActive())
				|| (this.isElectronEyeCenterPage() && NaviStatus.TRACK_ELECTRON_EYE.isActive());
	}

	/**
	 * Reactions run in source order, and several blocks write the same target. For example, if
	 * NAVI_WALK and REAL_NAVI both change in one refresh, the REAL_NAVI block's setCarModel call
	 * wins: walk on with real navigation turning off ends with setCarModel(false).
	 */
	void naviStatusRefresh() {
		this.naviStatusListeners.conveyEvent(new NaviStatusUnchangedFilter(this));
		// Switching walk or drive while browsing routes drops the old routes and recalculates,
		// except during a scene switch, where recalculation is skipped entirely.
		if (NAVI_WALK.isChange() && BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage) {
			routeManager.resetRoutes();
			if (!SceneManager.InstanceHolder.SCENE_MANAGER.isSwitchingScene()) {
				routeManager.startNavigation(null);
			} else if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "当前正在切换场景,所以不予算路");
			}
			if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				Log.i(LogTag.ROUTE, " -->> , this = " + this + ",  = "
						+ ("walk is change NAVI_WALK.isActive()--->" + NAVI_WALK.isActive()));
			}
			// POI markers are hidden while walking and shown again for driving.
			if (NAVI_WALK.isActive()) {
				trackManager.hideAll();
			} else {
				trackManager.showAll();
			}
		}
		// Walk mode forces voice play mode 0; leaving it restores the guidance setting saved in
		// NaviRecordPreferences.
		if (NAVI_WALK.isChange()) {
			walkManager.setCarModel(NAVI_WALK.isActive());
			if (NAVI_WALK.isActive()) {
				NaviController.InstanceHolder.INSTANCE.setVoicePlayMode(0);
			} else {
				NaviController.InstanceHolder.INSTANCE.setVoicePlayMode(NaviRecordPreferences.getGuidance());
			}
		}
		if (REAL_NAVI.isChange()) {
			if (REAL_NAVI.isActive()) {
				NaviTimeTracker.getInstance().start();
			} else {
				NaviTimeTracker.getInstance().stop();
			}
		}
		// Starting real navigation saves the route plan so it can be resumed; ending it clears the
		// saved last navigation and any unfinished group record.
		if (REAL_NAVI.isChange()) {
			boolean isWalkRealNavi = NAVI_WALK.isActive() && REAL_NAVI.isActive();
			walkManager.setCarModel(isWalkRealNavi);
			if (REAL_NAVI.isActive()) {
				if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
					Log.d(LogTag.NAVI, " -->> routePlan num = "
							+ NaviManager.getInstance().getRouteBase().getRoutePlan().getDestinationNum());
				}
				routeManager.getRouteBase().saveRoutePlanInfo();
			} else {
				NaviRecordPreferences.clearLastNavi();
				if (GROUP_NAVI.isActive()) {
					GroupRouteSettings.clearUnfinishGroup();
				}
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> NAVIGATING.isChange() = " + NAVIGATING.isChange()
					+ ",NAVIGATING.isActive() = " + NAVIGATING.isActive() + ",REAL_NAVI.isActive() = "
					+ REAL_NAVI.isActive());
		}
		// Stopping navigation ends mileage recording unless the trial switch is on; notifications
		// from the tracker are disabled when the navigation was a group one.
		if (NAVIGATING.isChange() && !NAVIGATING.isActive() && !FeatureSwitch.isTrialEnabled()) {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> 停止了积分计算");
			}
			boolean isGroupNavi = GROUP_NAVI.isActive();
			MileageTracker.getInstance().setNotifyEnabled(!isGroupNavi);
			MileageTracker.getInstance().stopRecording();
			MapManager.getInstance().getRenderer().enableEnrouteSignLayer(false);
		}
		// The foreground service runs exactly while NAVIGATING is active and is started or stopped
		// on each change of that flag.
		if (NAVIGATING.isChange()) {
			guidanceController.update();
			startForgroundService(NAVIGATING.isActive());
		}
		// Posted to the main handler rather than run inline, so the page change happens after the
		// current refresh finishes.
		if (NAVIGATING.isChange() && NAVIGATING.isActive() && !this.isFrontNavi2()) {
			GlobalUtil.getHandler().post(new GoPageTask(this));
			if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI,
						"findBUG naviStatusRefresh NAVIGATING.isChange() && NAVIGATING.isActive() && !isFrontNavi()------");
			}
		}
		if (AR_NAVI.isChange()) {
			// 判断是AR导航还是普通导航
			final boolean isAr = AR_NAVI.isActive();
			if (Log.isLoggable(LogTag.AR_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.AR_NAVI, " -->> , this = " + this + ", isAr = " + isAr);
			}

			// If navigation was already running before this refresh, the AR toggle re-opens the
			// navigation page; if navigation also changed now, only map visibility is refreshed,
			// since the navigation start path handles the page.
			if (!NAVIGATING.isChange() && NAVIGATING.isActive()) {
				GlobalUtil.getHandler().post(new GoForNaviTask(this, isAr));
			} else {
				GlobalUtil.getHandler().post(new RefreshMapVisibilityTask(this, isAr));
			}
		}
		// If simulation stops and real navigation ends in the same refresh, the LOCK set by the
		// second block is the one left in effect.
		if (SIMULATING.isChange() && !SIMULATING.isActive()) {
			// 停止模拟导航时，还原锁屏方式
			lockMapModeManager.setLockMapMode(LockMapMode.UNLOCK);
		}
		if (REAL_NAVI.isChange() && !REAL_NAVI.isActive()) {
			// 结束真实导航时，还原锁屏方式
			lockMapModeManager.setLockMapMode(LockMapMode.LOCK);
		}
		// On start the car position manager follows the current route; on stop all route overlays
		// are removed.
		if (NAVIGATING.isChange()) {
			walkManager.resetCarIcon();
			cameraController.setNaviMode(NAVIGATING.isActive());
			if (NAVIGATING.isActive()) {
				cameraController.onRouteChanged(routeManager.getCurrentRoute());
				RouteExplorerManager.getInstance().startRefresh();
			} else {
				RouteOverlayManager.getInstance().removeRouteOverlays();
			}
		}
		if (NAVI_RELATED.isChange() && !NAVI_RELATED.isActive()) {
			routeManager.clearRoutePlan();
		}
		if (NAVI_RELATED.isChange() && !NAVI_RELATED.isActive()) {
			routeCalcManager.refreshRouteOverlay();
			routeExplorerManager.refreshRoutes();
		}
		// Route overlays are redrawn whenever navigation or walk mode flips; the navigating
		// overlay and explorer focus are refreshed only when not navigating.
		if (NAVIGATING.isChange() || NAVI_WALK.isChange()) {
			routeCalcManager.refreshRouteOverlay();
			if (!NAVIGATING.isActive()) {
				routeCalcManager.refreshNavigatingOverlay();
				routeExplorerManager.updateNaviFocus();
			}
		}
		if (NAVIGATING.isChange() && NAVIGATING.isActive()) {
			mapStateManager.updateRoutePlan();
			MapManager.getInstance().getRenderer().enableEnrouteSignLayer(true);
		}
		if (UNTRACK_NAVI.isChange()) {
			mapStateManager.updateDestinationVisibility();
		}
		if (NAVIGATING.isChange()) {
			routeManager.setNavigating(NAVIGATING.isActive());
			if (!NAVIGATING.isActive()) {
				RouteExplorerManager.getInstance().removeRoute();
			}
		}
		// Simulation starts at the speed from getSimulationSpeed, which loads the stored
		// preference on first use.
		if (SIMULATING.isChange()) {
			if (SIMULATING.isActive()) {
				simulationManager.startSimulationAt(getSimulationSpeed());
			} else {
				simulationManager.endSimulation();
			}
		}
		// Ending navigation clears every piece of per-trip guidance state held by the related
		// managers and hides the expanded view if shown.
		if (NAVIGATING.isChange()) {
			ExpandViewManager expandView = ExpandViewManager.getInstance();
			if (!NAVIGATING.isActive()) {
				ElectronicEyeAlertManager.getInstance().clear();
				NaviController.InstanceHolder.INSTANCE.clearNaviData();
				CarSpeedController.getInstance().clearSpeed();
				routeGuideManager.clear();
				HighWayGuideManager.getInstance().clear();
				if (expandView.isVisible()) {
					expandView.setVisible(false);
				}
			}
		}
		if (NAVIGATING.isChange() && !NAVIGATING.isActive()) {
			Real3dController.getInstance().clearStatus();
		}
		if (TRACK_NAVI.isChange()) {
			SmallMapController.SmallMapHolder.INSTANCE.updateNaviSmallMapShowState();
		}
		if (UNTRACK_NAVI.isChange()) {
			adjustAnnotationOperation(UNTRACK_NAVI.isActive());
		}
		// Entering tracking applies the stored walk or drive lock mode unless the current lock
		// already locks the world center.
		if (TRACK_NAVI.isChange() && TRACK_NAVI.isActive()) {
			boolean lock = lockMapModeManager.getLockState().isLockWorldCenter();
			if (Log.isLoggable(LogTag.NAVI, 1)) {
				Log.v(LogTag.NAVI, " -->> , lock = " + lock);
			}
			if (!lock) {
				LockMapMode naviLockMapMode = getNaviLockMode();
				if (Log.isLoggable(LogTag.NAVI, 1)) {
					Log.v(LogTag.NAVI, " -->> , naviLockMapMode = " + naviLockMapMode);
				}
				lockMapModeManager.setLockMapMode(naviLockMapMode);
			}
		}
		if (TRACK_NAVI.isChange()) {
			ExpandCrossroadController.ExpandCrossroadHolder.INSTANCE.update();
		}

		if (TRACK_NAVI.isChange()) {
			HighWayGuideController.SingletonHolder.INSTANCE.update();
		}
		if (NAVIGATING.isChange() || ELECTRONING.isChange() || UNTRACK_ELECTRON_EYE.isChange()
				|| UNTRACK_NAVI.isChange()) {
			CompassController.CompassHolder.INSTANCE.refresh();
		}
		if (NAVIGATING.isChange() || ELECTRONING.isChange() || TRACK_ELECTRON_EYE.isChange()
				|| UNTRACK_NAVI.isChange()) {
			CarSpeedController.getInstance().naviGatingChange();
		}

		if (GPS_LOG_NAVI.isChange()) {
			if (GPS_LOG_NAVI.isActive()) {
				simulationManager.playGpsDebugger(2);
			} else {
				simulationManager.stopGpsDebugger();
			}
		}

		// Same rule as for navigation tracking, but using the electronic-eye lock mode setting.
		if ((TRACK_ELECTRON_EYE.isChange() && TRACK_ELECTRON_EYE.isActive())
				&& !lockMapModeManager.getLockState().isLockWorldCenter()) {
			LockMapMode electronEyeLockMode = getElectronEyeLockMode();
			lockMapModeManager.setLockMapMode(electronEyeLockMode);
		}
		// 电子眼单独处理
		if (!ELECTRONING.isActive()) {
			Class<? extends BasePage> clazz = backStack.getCurrent().getClass();
			if (clazz == ElectronEyeAddPage.class) {
				lockMapModeManager.setLockMapMode(LockMapMode.LOCK);
			} else if (clazz == ElectronEyeLookPage.class) {
				lockMapModeManager.setLockMapMode(LockMapMode.UNLOCK);
			}
		}

		if (GPS_LOG_ELECTRON.isChange()) {
			if (GPS_LOG_ELECTRON.isActive()) {
				simulationManager.playGpsDebugger(2);
			} else {
				simulationManager.stopGpsDebugger();
			}
		}

		// 不和导航相关的时候,stop掉停车搜
		if (NAVI_RELATED.isChange() && !NAVI_RELATED.isActive()) {
			ParkingSearchManager.ParkingManagerHolder.INSTANCE.exitParkingSearch();
		}

		// 导航状态时
		if (NAVI_RELATED.isActive()) {
			// 是导航还是步行
			if (NaviStatus.NAVI_WALK.isActive()) {
				if (SettingsPreferences.walkNaviRoadPlay.get()) {
					NaviController.InstanceHolder.INSTANCE.enableNaviWalkVoice();
				} else {
					NaviController.InstanceHolder.INSTANCE.disableNaviWalkVoice();
				}
			} else {
				UserSettingController.getInstance().setNaviVoicePlayState(SettingsPreferences.realRoadPlay.get());

			}
		} else if (NaviStatus.ELECTRONING.isActive()) {
			UserSettingController.getInstance().setElectronIconState(true);
		} else {// 正常状态下,没有导航和导航相关
			UserSettingController.getInstance().setMainVoicePlayState(SettingsPreferences.mainMapVoicePlay.get());

		}

		// The road line detector runs for as long as navigation is active; otherwise a
		// road-line-gone event is sent on each refresh.
		if (NaviStatus.NAVIGATING.isActive()) {
			RoadLineManager.getInstance().startDetector();
		} else {
			EventManager.getInstance().sendToCycle(R.id.event_road_line_gone);
		}

		// Group user icons are refreshed only if a current group exists; leaving group mode clears
		// them.
		if (NaviStatus.GROUP_NAVI.isChange()) {
			if (GROUP_NAVI.isActive()) {
				if (GroupUserController.getInstance().getCurrentGroup() != null) {
					UserIconManager.getInstance().refreshOverlays();
				}
			} else {
				UserIconManager.getInstance().clearOverlays();
			}
		}
		// Second notification, sent after all reactions above have been applied.
		this.naviStatusListeners.conveyEvent(new NaviStatusChangedFilter(this));
	}

	// ///////////////////////////////////////////////////////////////////////////

	private void sendNaviScreenOrientation() {
		// Sends one landscape or portrait statistics event, tagged as group or normal navigation,
		// once the reported speed exceeds 10; below that pendingOrientation stays set and the next
		// location update tries again.
		NaviDataChangeEventInfo naviInofo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		if (naviInofo != null && naviInofo.getSpeedKmh() > 10) {
			pendingOrientation = false;
			if (LayoutUtils.isNotPortrait()) {
				if (NaviStatus.GROUP_NAVI.isActive()) {
					UMengAnalysis.runDelayed("Group_navi", new SendGroupLandscapeEventTask(this));
				} else {
					UMengAnalysis.runDelayed("navi", new SendNaviLandscapeEventTask(this));
				}
			} else if (NaviStatus.GROUP_NAVI.isActive()) {
				UMengAnalysis.runDelayed("Group_navi", new SendGroupPortraitEventTask(this));
			} else {
				UMengAnalysis.runDelayed("navi", new SendNaviPortraitEventTask(this));
			}
		}
	}

	/**
	 * Same start path as startNavi but with the AR flag set; the destination upload happens even
	 * if start declined because navigation was already active.
	 */
	public void statARNavi() {
		this.start(false, true);
		NaviStatisticsManager.uploadDestinations();
	}

	public void switchArNaviMode(boolean isAr) {
		// The AR flag is changed inside a committed task, so the resulting change is handled by
		// naviStatusRefresh.
		NaviStatus.commit(new SetArNaviActiveTask(this, isAr));
	}

	public LockMapMode getElectronEyeLockMode() {
		return AppPreferences.getEDogLockMapMode();
	}

	/**
	 * -1 marks "not loaded yet"; the first call reads the stored preference and later calls reuse
	 * the cached value until setSimulationSpeed replaces it.
	 */
	public float getSimulationSpeed() {
		if (simulationSpeed == -1) {
			simulationSpeed = AppPreferences.simNaviSpeed.get();
		}
		if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
			Log.i(LogTag.NAVI, " -->> , simulationSpeed = " + simulationSpeed);
		}
		return simulationSpeed;
	}

	/**
	 * Walk and drive navigation keep separate stored lock modes.
	 */
	public LockMapMode getNaviLockMode() {
		return (NaviStatus.NAVI_WALK.isActive()) ? AppPreferences.getWalkNaviLockMapMode() : AppPreferences
				.getNaviLockMapMode();
	}

	final void adjustAnnotationOperation(boolean operation) {
		AnnotationPanelController.InstanceHolder.INSTANCE.setOperation(operation);
	}

	/**
	 * Called on map touch and on camera moves not caused by following. It stamps the interaction
	 * time and records a reference point: the last car position, or if none has arrived, the last
	 * located point on the electronic-eye page or the first destination otherwise. Tracking is
	 * then switched off through committed tasks.
	 */
	public void vigilance() {
		boolean isElectronEye = this.isElectronEyeCenterPage();
		if (this.isFrontNavi2() || isElectronEye) {
			lastRefreshTime = System.currentTimeMillis();
			NaviDataChangeEventInfo naviInfo = lastLocation;
			if (naviInfo == null) {
				Point point;
				if (isElectronEye) {
					point = LocationController.LocationHolder.instance.getLastLocation().getPoint();
				} else {
					point = routeManager.getCurrentRoute().getRoutePlan().getDestination(0).pos;
				}
				currentPoint.set(point.x, point.y);
			} else {
				currentPoint.set(naviInfo.getCarPosition().x, lastLocation.getCarPosition().y);
			}
			if (TRACK_NAVI.isActive()) {
				NaviStatus.commit(new StopTrackNaviTask(this));
			}
			if (TRACK_ELECTRON_EYE.isActive()) {
				NaviStatus.commit(new SwitchElectronEyeTask(this));
			}
		}
		// Walk mode feeds the reducer on every interaction, regardless of which page is showing.
		if (NAVI_WALK.isActive()) {
			refreshReducer.highFrequency();
		}
	}

	/**
	 * Only commits when not already navigating; the gps and AR flags are handed to the task that
	 * sets the navigation states.
	 */
	private void start(boolean gps, boolean isAr) {
		boolean notNavigating = !NAVIGATING.isActive();
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, "是否不在导航中:" + notNavigating);
		}
		if (notNavigating) {
			NaviStatus.commit(new SetNaviStatesTask(this, gps, isAr));
			// 统计导航中启动关闭
			UMengAnalysis.sendEvent("navi", "导航中状态:开");
		}
	}

	/**
	 * The service is addressed by explicit component, so the same intent both starts and stops it.
	 */
	private void startForgroundService(boolean enabled) {
		Intent intent = new Intent().setComponent(new ComponentName(GlobalUtil.getContext(), ForgroundService.class));
		if (enabled) {
			GlobalUtil.getContext().startService(intent);
		} else {
			GlobalUtil.getContext().stopService(intent);
		}

	}

	/**
	 * Chooses where the user lands after navigation ends. A custom operation overrides everything;
	 * simulated navigation returns to route browsing; real group navigation goes to the group end
	 * page or route browsing; other real navigation goes to route browsing when forced, else to
	 * the index page.
	 */
	private void exitOrFinish(ExitNaviConfig config) {
		if (!NaviStatus.NAVIGATING.isActive()) {
			if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinish   !NAVIGATING.isActive()------");
			}
			return;
		}
		// Read before the exit task is committed so the branch below reflects whether the
		// navigation being closed was real.
		boolean isRealNavi = REAL_NAVI.isActive();
		NaviStatus.commit(new ExitNaviTask(this));
		UMengAnalysis.sendEvent("navi", "导航中状态:关");

		// 如果用户指定了自定义的操作
		if (config.isUseMine()) {
			AConfig.Operation operation = config.getOperation();
			// 执行自定义操作
			if (operation != null) {
				operation.handleOperation();
			}
		} else if (!isRealNavi) {
			PageManager.go(new RouteBrowsePage());
		} else {
			if (NaviStatus.GROUP_NAVI.isActive()) {
				if (config.isForceExit()) {
					if (GroupUserController.getInstance().getCurrentGroup() != null) {
						GroupBean group = GroupUserController.getInstance().getCurrentGroup();
						// Distance between the group's stored coordinate and the car's current
						// point decides arrival: a value of 200 or less is treated as reaching the
						// group's destination and opens the end page.
						long distance = GISUtils.calculateDistance(new Point(group.getLon(), group.getLat()),
								CarPositionManager.getInstance().getMyPoint().toPoint());
						if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
							Log.d(LogTag.GROUP_NAVI, "手动结束导航如果距离目的地既是判定为到达终点 distance = " + distance);
						}
						if (distance > 200) {
							// Reuses an existing route browsing page on the stack when there is
							// one; otherwise goes back one page and pushes a new one as a single
							// transaction.
							if (BackStackManager.getInstance().hasPageClass(RouteBrowsePage.class)) {
								PageManager.go(new RouteBrowsePage());
							} else {
								BackStackManager.getInstance().beginTransaction().back().go(new RouteBrowsePage(), -100)
										.commit();
							}
						} else {
							GroupEndPage groupEndPage = new GroupEndPage();
							groupEndPage.getPageData().setNeedRefresh(true);
							BackStackManager.getInstance().beginTransaction().backAndSkipTag(18, 2).go(groupEndPage, -100)
									.commit();
						}
					} else {
						BackStackManager.getInstance().beginTransaction().back().go(new RouteBrowsePage(), -100)
								.commit();
					}
				} else {
					GroupEndPage groupEndPage = new GroupEndPage();
					groupEndPage.getPageData().setNeedRefresh(true);
					BackStackManager.getInstance().beginTransaction().backAndSkipTag(18, 2).go(groupEndPage, -100).commit();
				}
			} else if (config.isForceExit()) {
				// 考虑线路浏览
				if (BackStackManager.getInstance().hasPageClass(RouteBrowsePage.class)) {
					PageManager.go(new RouteBrowsePage());
				} else {
					BackStackManager.getInstance().beginTransaction().back().go(new RouteBrowsePage(), -100)
							.commit();
				}
			} else {
				PageManager.go(new IndexPage());
			}
			// Statistics are reported only for real navigation that did not use a custom
			// operation.
			NaviStatisticsManager.reportUserStatistics();
		}

	}

	/**
	 * finish is true for a natural end. useKm falls back to the route length when travelled
	 * distance is zero or less; e.g. travelled 0 with a route length of 800 reaches the 500
	 * threshold and sends the counts, while a missing navi info leaves -1 and sends nothing.
	 */
	public void exitOrFinishSafe(boolean finish) {
		if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
			Log.i(LogTag.YAW, "是否是自然结束?%s", finish);
		}
		if (AnnounceRequester.noRouteEventsEnabled) {
			AnnounceRequester.noRouteEventsEnabled = false;
			AnnounceRequester.InstanceHolder.instance.stopRouteEvents();
		}

		NaviDataChangeEventInfo naviInfo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		int useKm = -1;
		if (naviInfo != null) {
			useKm = naviInfo.getTravelledDistance();
			if (useKm <= 0 && NaviController.InstanceHolder.INSTANCE.getRouteInfo() != null) {
				useKm = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getLength();
			}
		}
		if (useKm >= 500) {
			if (finish) {
				UmengEventReporter.sendAutoEndNaviCount();
			}
			UmengEventReporter.sendNaviCount();
			UmengEventReporter.sendDeviateCount();
		}
		// Speech is cut off only on a manual exit, and !finish is passed to
		// ExitNaviConfig.getExitWithDefaultConfig.
		if (!finish) {
			NaviSpeaker.stop();
		}
		exitNaviWithConfig(ExitNaviConfig.getExitWithDefaultConfig(!finish));
	}

	/**
	 * The not-navigating check comes first, so a null config is silently ignored while idle and
	 * only rejected during navigation.
	 */
	public void exitNaviWithConfig(ExitNaviConfig config) {

		if (!NaviStatus.NAVIGATING.isActive()) {
			return;
		}
		if (config == null) {
			throw new IllegalArgumentException("config 不能为空");
		}

		if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinishSafe------finish:" + config.isForceExit());
		}
		if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
			Log.i(LogTag.YAW, "是否是强制结束?%s", config.isForceExit());
		}
		// The exit is recorded before exitOrFinish commits the exit task and changes pages.
		NaviExitRecorder.InstanceHolder.INSTANCE.onExitNavi(config.isForceExit());

		exitOrFinish(config);
	}

	/**
	 * Mirrors exitOrFinishSafe for group navigation: the auto-end count is sent when the config is
	 * not a forced exit, and speech is not stopped here.
	 */
	public void exitOrFinishSafeGroupNavi(ExitNaviConfig config) {
		if (AnnounceRequester.noRouteEventsEnabled) {
			AnnounceRequester.noRouteEventsEnabled = false;
			AnnounceRequester.InstanceHolder.instance.stopRouteEvents();
		}

		NaviDataChangeEventInfo naviInfo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		int useKm = -1;
		if (naviInfo != null) {
			useKm = naviInfo.getTravelledDistance();
			if (useKm <= 0 && NaviController.InstanceHolder.INSTANCE.getRouteInfo() != null) {
				useKm = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getLength();
			}
		}
		if (useKm >= 500) {
			if (!config.isForceExit()) {
				UmengEventReporter.sendAutoEndNaviCount();
			}
			UmengEventReporter.sendNaviCount();
			UmengEventReporter.sendDeviateCount();
		}
		exitNaviWithConfig(config);
	}

	public void exitApp() {
		NaviRecordPreferences.clearLastNavi();

		if (NaviStatus.GROUP_NAVI.isActive()) {
			GroupRouteSettings.clearUnfinishGroup();
		}
		UserController.InstanceHolder.INSTANCE.setIsNeedLoadUserDetail(true);
		// The saved zoom is clamped to [11.01, 13.01] and then truncated: 15.7 becomes 13, 9.0
		// becomes 11, 12.5 becomes 12. A NaN zoom fails the second comparison and also becomes
		// 11.01.
		float zoom = MapController.InstanceHolder.INSTANCE.getZoomLevel();
		if (zoom >= 13.01f)
			zoom = 13.01f;
		else if (!(zoom >= 11.01f))
			zoom = 11.01f;
		LogcatConfig.InstanceHolder.INSTANCE.stopLogcat();

		AppPreferences.mapZoomViewerInfo.set((int) zoom);
		DatastoreController2.getInstance().exitDoubleDatastore();
		DatastoreDialectController.getInstance().exitDatastore();
		// Stops the foreground service only when navigation is still active, since it is stopped
		// already otherwise.
		if (NAVIGATING.isActive()) {
			this.startForgroundService(false);
		}
		UMengAnalysis.onKill();
		VoiceControlManager.InstanceHolder.INSTANCE.setStyle(2);
		NotificationHelper.getInstance().cancelAll();
		// The main activity is finished last, after preferences, data stores, analytics and
		// notifications are handled.
		GlobalUtil.getMainActivity().finish();
	}

	/**
	 * rerouted skips all page selection. Otherwise a config with useMineConfig ensures
	 * NAVI_RELATED and goes to its target page unless its operation returns true; the default path
	 * picks a page from the current status. Overlays and saved plans are refreshed in every case.
	 */
	public void newRoute(boolean rerouted, @androidx.annotation.Nullable NaviConfig config) {
		if (!rerouted) {
			if (config != null && config.useMineConfig()) {
				if (config.getTargetPage() == null) {
					Log.i(LogTag.ROUTE, "跳转到指定页面 null");
				} else {
					Log.i(LogTag.ROUTE, "跳转到指定页面" + config.getTargetPage().getClass().getSimpleName());
				}

				if (!NAVI_RELATED.isActive()) {
					NaviStatus.commit(new SetNaviRelatedActiveTask(this));
				}

				AConfig.Operation operation = config.getOperation();
				// A custom operation returning true blocks the jump to the target page.
				if (operation == null || !operation.handleOperation()) {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "operation.handleOperation 没有阻断流程的自定义操作");
					}
					if (null != config.getTargetPage()) {
						PageManager.go(config.getTargetPage());
					}
				}

			} else {
				if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, "1、使用默认情况（智能判断 target 页面）");
				}
				FlagStore.getInstance().setEnabled(false);
				EventManager.getInstance().sendToCycle(R.id.event_navi_new_route);
				ExpandViewManager expandView = ExpandViewManager.getInstance();
				expandView.setVisible(false);

				if (NaviStatus.NAVIGATING.isActive()) {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "导航中");
					}
					// The HUD page is left in place; otherwise the navigation page is opened, or
					// tracking resumed if it is already in front.
					if (!(BackStackManager.getInstance().getCurrent() instanceof HUDCenterPage)) {
						// 如果不在当前导航界面，就跳转导航界面
						if (!this.isFrontNavi2()) {
							PageManager.go(getNaviPage());
						} else {
							continueNavi();
						}
					}

				} else if (NaviStatus.NAVI_RELATED.isActive()) {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "导航相关");
					}
					// 考虑线路浏览,如果不在线路浏览页面算路完成，跳到线路浏览页面
					if (backStack.getCurrent().getClass() != RouteBrowsePage.class) {
						PageManager.go(new RouteBrowsePage());
					}
				} else {
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, "非导航中，非导航相关");
					}
					if (!NAVI_RELATED.isActive()) {
						NaviStatus.commit(new SetNaviRelatedActiveTask(this));
					}
					PageManager.go(new RouteBrowsePage());

				}
			}
		}
		// Real navigation persists the new plan so it survives a restart; walk real navigation
		// also re-centers the car position manager on the new route.
		if (NaviStatus.REAL_NAVI.isActive()) {
			routeManager.getRouteBase().saveRoutePlanInfo();
		}
		if (NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive()) {
			cameraController.onRouteChanged(routeManager.getCurrentRoute());
		}
		routeCalcManager.refreshRouteOverlay();
		routeCalcManager.refreshNavigatingOverlay();
		routeExplorerManager.refreshRoutes();
		routeExplorerManager.updateNaviFocus();
		mapStateManager.updateRoutePlan();
		updateRouteExplorerLayer();
	}

	/**
	 * Starts non-simulated, non-AR navigation and uploads the destinations even when start
	 * declines.
	 */
	public void startNavi() {
		this.start(false, false);
		NaviStatisticsManager.uploadDestinations();
	}

	/**
	 * 继续导航.
	 */
	public void continueNavi() {
		if (!this.isFrontNavi2()) {
			PageManager.go(getNaviPage());
			if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI, "continueNavi------ !isFrontNavi() true");
			}
		} else {
			if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
				Log.is(LogTag.ENGINE_NAVI, "continueNavi------  !isFrontNavi() false");
			}
			if (!TRACK_NAVI.isActive()) {
				NaviStatus.commit(new SetTrackNaviActiveTask(this));
				cameraController.updateZoom(AppPreferences.getNaviZoom());
			}
		}
	}

	/**
	 * Used only by recoverLockMode, whose TEN_SEC wait is measured in milliseconds against
	 * System.currentTimeMillis.
	 */
	private static final long ONE_SEC = 1000;
	private static final long TEN_SEC = 10 * ONE_SEC;

	/** 设置模拟导航速度 */
	public void setSimulationSpeed(float speed) {
		simulationSpeed = speed;
		AppPreferences.simNaviSpeed.set(speed);
		simulationManager.setSimulationSpeed(speed);
	}

	public void pauseSimulation() {
		simulationManager.pauseSimulation();
	}

	public void resumeSimulation() {
		simulationManager.resumeSimulation();
	}

	/**
	 * Clears navigation-related status only when it is active, unlike closeNaviingStatus, which
	 * always commits the clearing task.
	 */
	public void quitNaviRelatedStatus() {
		if (NaviStatus.NAVI_RELATED.isActive()) {
			NaviStatus.commit(new ClearNaviRelatedTask(this));
		}
	}

	/** 开始模拟导航 */
	public void startSimulateNavi() {
		if (NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("walk_route", "步行_模拟导航");
		} else {
			UMengAnalysis.sendEvent("route", "模拟导航");
		}
		// The true flag marks this start as simulated for the state task; analytics are tagged
		// walk or drive first.
		this.start(true, false);
	}

	/**
	 * Ignored in walk mode. Otherwise sets the chosen route, redraws overlays and broadcasts a
	 * route-change event, plus a navigation-specific one while navigating.
	 */
	public void selectedRoute(int rid) {
		if (NaviStatus.NAVI_WALK.isActive()) {
			return;
		}
		routeManager.setSelectedRoute(rid);
		routeCalcManager.refreshRouteOverlay();
		routeCalcManager.refreshNavigatingOverlay();
		EventManager.getInstance().sendToCycle(R.id.event_explorer_change_rode);
		if (NaviStatus.NAVIGATING.isActive()) {
			EventManager.getInstance().sendToCycle(R.id.event_navi_explorer_change_rode);
		}
	}

	public void closeNaviingStatus() {
		NaviStatus.commit(new ClearNaviRelatedTask(this));
	}

	public void registStatusChangeListener(NaviStatusEvent listener) {
		naviStatusListeners.add(listener);
	}

	/**
	 * Requests for UNLOCK or for the mode already stored are ignored; otherwise the mode is saved
	 * to the walk or drive setting according to NAVI_WALK.
	 */
	public void setNaviLockMapMode(LockMapMode naviLockMapMode) {
		LockMapMode naviLockMapMode1 = getNaviLockMode();
		if (naviLockMapMode1 == naviLockMapMode || naviLockMapMode == LockMapMode.UNLOCK) {
			return;
		}
		if (NaviStatus.NAVI_WALK.isActive()) {
			AppPreferences.setWalkNaviLockMapMode(naviLockMapMode);
		} else {
			AppPreferences.setNaviLockMapMode(naviLockMapMode);
		}

	}

	/**
	 * Saves the electronic-eye lock mode only when it differs from the stored one.
	 */
	public void setElectroneyeLockMapMode(LockMapMode elctronEyeLockMapMode) {
		LockMapMode naviLockMapMode = getElectronEyeLockMode();
		if (naviLockMapMode == elctronEyeLockMapMode) {
			return;
		}
		AppPreferences.setEDogLockMapMode(elctronEyeLockMapMode);
	}

	/**
	 * Maps navigation session events to reporting, exit handling, simulation restart, via-point
	 * bookkeeping and TTS audio focus.
	 */
	private class NaviEventListener implements Listener.GenericListener<NaviEventInfo> {

		@Override
		public void onEvent(NaviEventInfo info) {
			switch (info.getEvent()) {
			// Orientation reporting is armed only for real navigation; route-event announcements
			// start when the announcer is enabled, and exitOrFinishSafe stops them.
			case NAVI_BEGIN:
				if (NaviStatus.REAL_NAVI.isActive()) {
					pendingOrientation = true;
				}
				NaviEventReporter.getInstance().onNaviBegin();
				NaviController.InstanceHolder.INSTANCE.resetYawTime();
				if (AnnounceRequester.isEnabled()) {
					AnnounceRequester.noRouteEventsEnabled = true;
					AnnounceRequester.InstanceHolder.instance.startRouteEvents();
				}
				break;
			case NAVI_END:
				NaviEventReporter.getInstance().onNaviEnd();
				exitOrFinishSafe(true);
				RoadLineManager.getInstance().trimIconCache();
				break;
			case NEED_REROUTE:
				NaviController.InstanceHolder.INSTANCE.updateRawTime();
				NaviEventReporter.getInstance().onNeedReroute();

				break;
			case ROUTE_REMOVED:
				NaviEventReporter.getInstance().onRouteRemoved();
				break;
			case ROUTE_TAKE:
				NaviEventReporter.getInstance().onRouteTake();
				EventManager.getInstance().sendToCycle(R.id.event_navi_take_route);
				break;
			// While a new route is being applied after COMPLETE, the simulation end is treated as
			// a restart at the cached speed, posted to the main handler; otherwise it ends
			// navigation as a natural finish.
			case SIM_NAVI_END:
				if (simulatingAfterRoute) {
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							simulationManager.startSimulationAt(getSimulationSpeed());
						}
					});
				} else {
					exitOrFinishSafe(true);
				}
				break;
			case ARRIVED_WAY_POINT:
				if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
					Log.d(LogTag.NAVI, " -->> 经过了途径点：RealNavi = " + REAL_NAVI.isActive());
				}
				// In real navigation the first via point is dropped and the shortened plan saved,
				// so a resumed navigation does not revisit it.
				if (REAL_NAVI.isActive()) {
					routeManager.getRouteBase().getViaPois().remove(0);
					routeManager.getRouteBase().getRoutePlan();
					routeManager.getRouteBase().saveRoutePlanInfo();
				}

				break;
			case NAVI_TTS_BEGIN:
				if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
					Log.i(LogTag.TTS_AUDIO, "Controller 播报开始");
				}
				TTSAudioHelper.TTS_AUDIO_HELPER.ttsBegin();
				break;
			case NAVI_TTS_END:
				if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
					Log.i(LogTag.TTS_AUDIO, "Controller 播报结束");
				}
				TTSAudioHelper.TTS_AUDIO_HELPER.ttsEnd();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Handles route calculation results: first-time completion, reroute completion and failure.
	 */
	private class NaviRouteListener implements Listener.GenericListener<NaviConfigEventInfo> {
		@Override
		public void onEvent(NaviConfigEventInfo info) {
			NaviConfig config = info.getConfig();
			if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				if (null == config) {
					Log.i(LogTag.ROUTE, "NaviRouteListener null");
				} else {
					if (null != config.getTargetPage()) {
						Log.i(LogTag.ROUTE,
								"navigationRoute方法 targetPage:"
										+ config.getTargetPage().getClass().getSimpleName() + "; useMineConfig:"
										+ config.useMineConfig());
					} else {
						Log.i(LogTag.ROUTE, "navigationRoute方法 targetPage : null");
					}
				}
			}

			switch (info.getEvent()) {
			case COMPLETE:
				if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, "-------------NaviStatusController 监听到算路完成");
				}
				// simulatingAfterRoute is set before newRoute and reset right after, so only
				// events raised during newRoute see it as true.
				if (NAVIGATING.isActive()) {
					simulatingAfterRoute = SIMULATING.isActive();
					routeManager.markRouteChanging();
				}
				newRoute(false, config);
				simulatingAfterRoute = false;
				break;
			case RE_COMPLETE:
				if (REAL_NAVI.isActive()) {
					routeManager.markRouteChanging();
				}
				newRoute(true, config);
				EventManager.getInstance().sendToCycle(R.id.event_navi_reroute_success);
				break;
			// Failure is handled only for group navigation and find-car navigation; other failures
			// are ignored here.
			case FAIL:
				if (NaviStatus.GROUP_NAVI.isActive()) {
					if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
						Log.i(LogTag.GROUP_NAVI, "进入群组导航算路失败, 直接进入导航完成页...");
					}
					GroupUserController.getInstance().routeFailed();
				} else if (FIND_CAR_NAVI.isActive()) {
					FindCarController.getInstance().showRouteFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	private class MapInputListener implements Listener.GenericListener<MapTouchEventInfo> {
		@Override
		public void onEvent(MapTouchEventInfo info) {
			switch (info.getEvent()) {
			// A finger down on the map counts as user interaction and suspends tracking.
			case DOWN:
				vigilance();
				break;
			default:
				break;
			}
		}
	}

	private class MapChangeListener implements Listener.GenericListener<BaseMapListener> {
		@Override
		public void onEvent(BaseMapListener info) {
			// Camera changes caused by following the car are skipped so automatic moves do not
			// overwrite the user's saved zoom.
			if (info.isSource(MapChangeSource.FOLLOWING)) {
				return;
			}
			if (info.isSource(MapChangeSource.FOLLOWING_START)) {
				return;
			}
			switch (info.getEvent()) {
			// At the end of a user zoom, the level is stored as the navigation zoom or the
			// electronic-eye zoom, depending on which mode and page are active.
			case END:
				if (NAVIGATING.isActive() && isFrontNavi2()) {
					AppPreferences.setNaviZoom(mapView.getZoomLevel());
				}
				if (ELECTRONING.isActive() && isElectronEyeCenterPage()) {
					AppPreferences.setNaviZoomLevel(mapView.getZoomLevel());
				}
				break;
			default:
				break;
			}
		}
	}

	private class MapFollowListener implements Listener.GenericListener<BaseMapHandler> {
		@Override
		public void onEvent(BaseMapHandler info) {
			switch (info.getEvent()) {
			case START:
				// Only camera moves not started by following count as user interaction.
				if (!info.isSource(MapChangeSource.FOLLOWING_START) && !info.isSource(MapChangeSource.FOLLOWING)) {
					vigilance();
				}
				break;
			default:
				break;
			}
		}
	}

	private class LocationListener2 implements Listener.GenericListener<NaviDataChangeEventInfo> {
		@Override
		public void onEvent(NaviDataChangeEventInfo info) {
			// The new car position is stored before recoverLockMode so the distance check uses the
			// latest point.
			lastLocationPoint = info.getCarPosition();
			recoverLockMode();

			if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
				Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("当前车速---》" + info.getSpeedKmh()));
			}
			if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
				Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("路线朝向---》" + info.getCarOrientation()));
			}
			NaviStatusController.this.lastLocation = info;
			if (pendingOrientation) {
				sendNaviScreenOrientation();
			}
		}
	}

	/**
	 * Any switch to UNLOCK marks navigation as untracked through a committed status change, unless
	 * it is already untracked.
	 */
	private class LockModeListener implements Listener.SimpleListener<LockMapMode> {
		@Override
		public void onEvent(LockMapMode info) {
			if (info == LockMapMode.UNLOCK && !NaviStatus.UNTRACK_NAVI.isActive()) {
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						NaviStatus.UNTRACK_NAVI.setActive(true);
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.ds(LogTag.DATA, " lockMode-->> ");
						}
					}
				});
			}
		}
	}

	/**
	 * Restores tracking after a user interaction. It requires a navigation page (or the
	 * electronic-eye page) that is not tracking, touch enabled and auto refresh on. Walk mode
	 * needs only ten seconds since vigilance; drive mode also needs the car to be 30 or more from
	 * the recorded point. E.g. 12000 ms after a touch with distance 45 tracking resumes; at 8000
	 * ms it does not.
	 */
	public void recoverLockMode() {
		boolean isFrontNavi = this.isFrontNavi2();
		if ((isFrontNavi && !TRACK_NAVI.isActive() || this.isElectronEyeCenterPage() && !TRACK_ELECTRON_EYE.isActive())
				&& mapView.isTouchEnabled() && autoRefreshEnabled) {
			long current = System.currentTimeMillis();
			boolean isOvertime = current - lastRefreshTime >= TEN_SEC;
			boolean isFloatMove = !NAVI_WALK.isActive()
					&& GISUtils.calculateDistance(currentPoint, lastLocationPoint) >= 30 && isOvertime;
			boolean isWalkingOvertime = NAVI_WALK.isActive() && isOvertime;
			if (isWalkingOvertime || isFloatMove) {
				AnnotationPanelController.InstanceHolder.INSTANCE.hideAnnotationPanel();
				NaviStatus.commit(new ResumeTrackNaviTask(this));
				cameraController.updateZoom(AppPreferences.getNaviZoom());
			}
		}
	}

	/**
	 * Sets autoRefreshEnabled, which gates recoverLockMode.
	 */
	public void backToTrack(boolean backToTrack) {
		this.autoRefreshEnabled = backToTrack;
	}

	public void setArCorrectMode(boolean mode) {
		this.arNaviActive = mode;
	}

	/**
	 * Each mode setter commits a task so the flag change goes through naviStatusRefresh.
	 */
	public void setFindMyCarMode(boolean isfindMyCar) {
		NaviStatus.commit(new SetFindCarNaviActiveTask(this, isfindMyCar));
	}

	public void setGroupMode(boolean isGroupMode) {
		NaviStatus.commit(new SetGroupNaviActiveTask(this, isGroupMode));
	}

	public void setWalkMode(boolean isWalkMode) {
		NaviStatus.commit(new SetNaviWalkActiveTask(this, isWalkMode));
	}
}

/*
 * Holds live navigation state as a single shared instance and turns navigation-engine callbacks
 * into app events. The private constructor registers six listeners with the navigation session
 * manager and one with the electronic-eye manager. Each callback stores its payload in a field
 * (current navigation data, route plan, guide or hint text, GPS flag) and then posts an event id
 * through EventManager, so screens read the new value through the getters. Operations that change
 * voice, TMC, car-icon, AR-listener and yaw-count state are public wrappers that route through
 * TraceAspect's around advice to static *_aroundBody methods, which do the real work on the
 * controller passed to them. The join-point descriptions those wrappers need are built once in the
 * static initializer.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.aop.trace.TraceAspect;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.listener.GPSStatus;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.GpsStatusManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.PayloadEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.electroniceye.ElectronicEyeAlertManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.manager.overlay.PositionOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.scene.SystemManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.NaviSpeechUtil;
import com.ellaza.android.viewer.title.NaviType;
import com.ellaza.navi.NaviSession;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;

/**
 * 导航状态的数据Controller类<br>
 */
@TraceAnnotation
public class NaviController extends NaviStatusController {
	/**
	 * Minimum gap between two spoken low-GPS warnings; 30000 ms allows at most one warning every
	 * 30 seconds.
	 */
	private static final int GPS_WARN_INTERVAL_MS = 30000;


	/**
	 * Stores the sentence before posting the event, so a handler that calls getGuideText sees the
	 * new value; HintTextListener posts the same event id, so the event alone does not tell which
	 * of the two texts changed.
	 */
	public class GuideTextListener implements Listener.GenericListener<GuidanceTextInfo> {
		@Override
		public void onEvent(GuidanceTextInfo event) {
			guideText = event;
			EventManager.getInstance().sendToCycle(R.id.event_navi_guide_text_change);
		}
	}
	
	/**
	 * Same flow as GuideTextListener but fills hintText.
	 */
	public class HintTextListener implements Listener.GenericListener<GuidanceTextInfo> {
		@Override
		public void onEvent(GuidanceTextInfo event) {
			hintText = event;
			EventManager.getInstance().sendToCycle(R.id.event_navi_guide_text_change);
		}
	}
	
	/** 最近一次GPS信号警告时间 */
	private long				lastGpsWarnTime	= 0;

	/**
	 * These listener objects are created with the instance and registered in the constructor; as
	 * inner classes they write straight into this controller's fields.
	 */
	private LightNaviDataListener	lightNaviListener		= new LightNaviDataListener();

	private PlanInfoListener		planInfoListener		= new PlanInfoListener();

	private WalkTurnListener		walkTurnListener		= new WalkTurnListener();

	private GuideTextListener		guideTextListener		= new GuideTextListener();

	private HintTextListener		hintTextListener		= new HintTextListener();

	/**
	 * Holds at most one AR listener, weakly, so the controller does not keep it alive; once the
	 * listener is collected, PlanInfoListener skips the call without error. Null until set and
	 * after removal.
	 */
	private WeakReference<ARNaviDataChangeListener>	planCallbackRef;
	
	/** 导航数据 */
	private NaviDataChangeEventInfo		currentNaviInfo;

	/**
	 * Latest route-plan payload, written only by PlanInfoListener; null before the first plan
	 * event.
	 */
	private PayloadEventInfo					routePlan;

	/**
	 * Latest hint text from HintTextListener; null until its first event.
	 */
	private GuidanceTextInfo					hintText;

	/**
	 * Latest guidance sentence from GuideTextListener; null until its first event.
	 */
	private GuidanceTextInfo					guideText;

	/**
	 * This and the following manager references are fetched once in the constructor and never
	 * reassigned.
	 */
	private NaviSessionManager				naviManager;

	private NaviManager						routeManager;

	private PositionOverlayManager			carDisplayManager;

	private NetStatusManager					netStatusManager;

	/**
	 * Status object read once in the constructor; loadSavedRoute checks its GPS flag.
	 */
	private NetStatusManager.NetStatus		netStatus;

	/**
	 * Written only by gpsStatusListener; false until the first connected event, and left as it was
	 * while simulating because simulation events return early.
	 */
	private boolean gpsConnected;
	
	/**
	 * Cleared on the first GPS connection, so the location announcement is spoken once for the
	 * singleton's lifetime.
	 */
	private boolean firstGpsConnectNotice	= true;
	
	/**
	 * updateRawTime adds one, resetYawTime sets it to zero, and getYawCount reads it.
	 */
	private int yawCount;
	
	/** 单例 */
	public static final class NaviControllerHolder {
		/**
		 * Reading this alias initializes InstanceHolder, so every holder name refers to the same
		 * object.
		 */
		public static final NaviController INSTANCE = InstanceHolder.instance;
	}

	/**
	 * Two more aliases of the single instance.
	 */
	public static final class SingletonHolder {
		public static final NaviController INSTANCE = InstanceHolder.instance;
		public static final NaviController instance = InstanceHolder.instance;
	}

	/**
	 * The only place the instance is created; the JVM runs this class's static initializer on
	 * first access, which gives lazy, one-time construction. All five fields point to the same
	 * object.
	 */
	public static final class InstanceHolder {
		public static final NaviController instance = new NaviController();
		public static final NaviController INSTANCE = instance;
		public static final NaviController NaviControl = instance;
		public static final NaviController naviControl = instance;
		public static final NaviController naviController = instance;
	}
	
	/**
	 * Instance field initializers, including gpsStatusListener and electronicEyeListener declared
	 * further down, run before this body, so every listener passed to the add calls below is
	 * already non-null.
	 */
	private NaviController() {
		naviManager = NaviSessionManager.getInstance();
		routeManager = NaviManager.getInstance();
		carDisplayManager = PositionOverlayManager.getInstance();
		netStatusManager = NetStatusManager.getInstance();
		netStatus = netStatusManager.getStatus();
		naviManager.addTrackingListener(lightNaviListener);
		naviManager.addGpsStatusListener(gpsStatusListener);
		naviManager.addSuccinctListener(walkTurnListener);
		naviManager.addNaviSessionListener(planInfoListener);
		naviManager.addGuidanceListener(guideTextListener);
		naviManager.addGuidanceTextListener(hintTextListener);
		// This listener only posts an event; the alert data stays in the electronic-eye manager.
		ElectronicEyeAlertManager.getInstance().addListener(electronicEyeListener);
	}

	/**
	 * 设置车标
	 * 
	 * @param carIcon
	 *            车标
	 */
	static final void changeCarLogo_aroundBody(NaviController controller, String carIcon, JoinPoint joinPoint) {
		// Real body of changeCarLogo, reached only through the trace aspect's closure; forwards
		// the icon to applyCarIcon.
		controller.carDisplayManager.applyCarIcon(carIcon);
	}

	/**
	 * 临时设置车标
	 * 
	 * @param carIcon
	 */
	static final void changeCarLogoTemporary_aroundBody(NaviController controller, String carIcon, JoinPoint joinPoint) {
		// Calls saveCarIcon where changeCarLogo_aroundBody calls applyCarIcon; that is the only
		// difference between the two.
		controller.carDisplayManager.saveCarIcon(carIcon);
	}

	/**
	 * 设置车标的缩放比例
	 * 
	 * @param scaleFactor
	 */
	static final void changeCarScaleFactor_aroundBody(NaviController controller, float scaleFactor, JoinPoint joinPoint) {
		// Scale is passed straight to the overlay manager with no range check here.
		controller.carDisplayManager.setCarModelScale(scaleFactor);
	}

	/**
	 * 清空导航数据<br>
	 */
	static final void clearNaviData_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Drops only the cached data; getNaviInfo then returns null, which getNextRoadType treats
		// as no next road, until the next LightNaviDataListener event refills it.
		controller.currentNaviInfo = null;
	}

	/**
	 * 关闭所有播报和导航语音
	 */
	static final void disableNaviWalkVoice_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Goes through the public enableAllVoice wrapper, so that step becomes its own traced
		// execution, then switches off session voice.
		controller.enableAllVoice(false);
		controller.naviManager.disableVoice();
	}

	/**
	 * 停止TMC<br>
	 */
	static final void disableTMC_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Turns the map traffic layer off and saves the state, so isTmcState returns false
		// afterward.
		MapController.InstanceHolder.INSTANCE.enableTraffic(false);
		MapPanelPreferences.setTmcState(false);
	}

	/**
	 * 开关所有播报
	 * @param enable
	 */
	static final void enableAllVoice_aroundBody(NaviController controller, boolean enable, JoinPoint joinPoint) {
		// Global sound switch on the session; isSoundEnabled2 reads the same switch back.
		NaviSession.getInstance().enableSound(enable);
	}

	/**
	 * 开启或关闭导航模块<br>
	 * 
	 * @param module
	 *            模块类型
	 * @param enable
	 *            是否开启模块
	 */
	static final void enableDesignVoid_aroundBody(NaviController controller, int module, boolean enable, JoinPoint joinPoint) {
		// Module id and flag are passed to the session unchecked; enableTMCVoice makes this same
		// call with a fixed id of 64.
		NaviSession.getInstance().enableModule(module, enable);
	}

	static final void enableGPSVoice_aroundBody(NaviController controller, boolean enable, JoinPoint joinPoint) {
	}

	/**
	 * 开启步行导航的播报
	 */
	static final void enableNaviWalkVoice_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Only ever turns the global sound on here, never off.
		if (!controller.isSoundEnabled2()) {
			controller.enableAllVoice(true);
		}
		// isNaviRunning reports whether session voice is already on, so enableVoice is called only
		// when it is off.
		if (!controller.isNaviRunning()) {
			controller.naviManager.enableVoice();
		}
		// Hides the eye icon if shown, then always switches off the settings store's voice flag,
		// independently of the session voice enabled above.
		if (PlaceController.NaviSettingsStore.INSTANCE.isEyeIconShow()) {
			PlaceController.NaviSettingsStore.INSTANCE.setEyeIconShow(false);
		}
		PlaceController.NaviSettingsStore.INSTANCE.enableVoice(false);
	}

	/**
	 * 启用TMC
	 */
	static final void enableTMC_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Mirror of disableTMC: traffic layer on and preference saved as true.
		MapController.InstanceHolder.INSTANCE.enableTraffic(true);
		MapPanelPreferences.setTmcState(true);
	}

	/**
	 * 启用TMC播报
	 * @param enable
	 */
	static final void enableTMCVoice_aroundBody(NaviController controller, boolean enable, JoinPoint joinPoint) {
		// Same call as enableDesignVoid(64, enable), but traced under its own join point.
		NaviSession.getInstance().enableModule(64, enable);
	}

	public Integer getRouteEta() {
	    // Reads through to the route manager on each call; nothing is cached here.
	    return routeManager.getRouteEta();
	}
	
	public RouteInfo2 getRouteInfo() {
		return routeManager.getRouteInfo();
	}
	
	public String getNaviTitle() {
		// Returns the engine version string from the session manager.
		return naviManager.getEngineVersion();
	}

    /**
     * 获取最新引导句<br>
     */
	public GuidanceTextInfo getGuideText() {
		return guideText;
	}
	
	/**
	 * 获取提示文字
	 */
    public GuidanceTextInfo getHintText() {
		return hintText;
	}

	/**
	 * 获取导航信息<br>
	 * 
	 * @return 实时导航数据
	 */
	public NaviDataChangeEventInfo getNaviInfo() {
		return currentNaviInfo;
	}
	
	/**
	 * 获取路线规划信息
	 * @return
	 */
	public PayloadEventInfo getRoutePlan() {
		return routePlan;
	}
	
	/**
	 * 获取路线信息列表
	 */
	public RouteInfo2[] getRouteInfoList() {
		return routeManager.getRouteInfoList();
	}
	
	/**
	 * 获取TMC当前状态
	 */
	public boolean isTmcState() {
		return MapPanelPreferences.isTmcState();
	}
	
	/**
	    * 根据引导信息判断下一条道路的类型
	    * @return
	    */
	public NaviType getNextRoadType() {
		// Tests run in a fixed order and the first match wins: missing navigation or route data,
		// then sign info 1 or 2, then an empty next name, a comma or the direction word, equality
		// with the current road, equality with the destination's fit name, the exit word, and
		// finally FORMAL_NEXT.
		NaviDataChangeEventInfo h1 = getNaviInfo();
		final NaviType type = NaviType.NO_NEXT_ROAD;
		RouteInfo2 c_ = getRouteInfo();
		if (h1 == null || c_ == null) {
			return type;
		}
		String s = h1.getNextRoadName();
		int m1 = h1.getSignInfo();
		// Sign info decides before any name test: a value of 1 returns NEXT_HAS_EXIT even when the
		// next road name is empty.
		if (m1 == 1)
			return NaviType.NEXT_HAS_EXIT;
		else if (m1 == 2) 
			return NaviType.NEXT_HAS_DIRECTION;
		String s1 = h1.getRoadName();
		// Read before the empty-name check, so whenever sign info is neither 1 nor 2 the route
		// info must have an end POI.
		String fitName = c_.getEndPoi().getFitName();
		if (StringUtil.isEmpty(s)) {
		    return NaviType.NO_NEXT_ROAD;
		}
		// Example: sign info 0, next road "G4出口", current road "G4", destination named
		// differently; there is no comma or direction word and neither name matches, but the exit
		// word is present, so the result is NEXT_HAS_EXIT.
		if (s.contains(",") || s.contains("方向")){
			return NaviType.NEXT_HAS_DIRECTION;
		} else if (s.equals(s1)){
			return NaviType.NEXT_EQUALS_CURRENT;
		} else if (s.equals(fitName)){
			return NaviType.NEXT_EQUALS_END;
		} else if (s.contains("出口")){
			return NaviType.NEXT_HAS_EXIT;
		} else{
			return NaviType.FORMAL_NEXT;
		}
	}
	
	public int getYawCount() {
		return yawCount;
	}


	/**
	 * 获取导航声音的开关状态(打开、关闭)
	 * 
	 * @return true-开，false-关
	 */
	public boolean isSoundEnabled2() {
		// Reads the global sound switch that enableAllVoice sets.
		return NaviSession.getInstance().isSoundEnabled();
	}


	/**
	 * 加载保存在本地的规划信息<br>
	 * 
	 * @return true 存在导航记录，false不存在导航记录
	 */
	public boolean loadSavedRoute() {
		// All four must hold: a last route was recorded, its start time has not expired under the
		// check with argument 0, GPS is on in the status object taken at construction, and the
		// save file exists. && stops at the first false term, so the file is checked only when the
		// others pass.
		boolean hasSavePoiPrefs = NaviRecordPreferences.hasLastNaviRoad()
				&& !NaviRecordPreferences.isNaviStartTimeExpired(0)
				&& netStatus.getGpsEnabled() && RoutePoisInfo.saveFile.exists();
		if (hasSavePoiPrefs) {
			// Returns the load result, so true needs both the checks above and a successful load.
			return NaviManager.getInstance().getRoutePoisInfo().loadRoutePlanInfo();
		} else {
			return hasSavePoiPrefs;
		}
	}
	
	/**
	 * 获取GPS信号状态<br>
	 * 实时状态的查询，而非事件
	 * 
	 * @return true，已连接，false，未连接
	 */
	public boolean isGpsConnected() {
		// Cached flag kept by gpsStatusListener, so reading it does not query the GPS layer.
		return gpsConnected;
	}
	
	public boolean isNavigating() {
		// Reads shared NaviStatus state rather than any field of this class; the same holds for
		// isSimulating.
		return NaviStatus.NAVIGATING.isActive();
	}

	public boolean isSimulating() {
		return NaviStatus.SIMULATING.isActive();
	}

	/**
	 * Clears the along-route search markers from the map.
	 */
	public void clearMapMarkers() {
		// Clears both marker display modes, so callers need not know which one is showing.
		PoiMarkerManager.getExpandedMode().clearAll2();
		PoiMarkerManager.getCompactMode().clearAll2();
	}

	/**
	 * 导航语音是否已经开启<br>
	 */
	public boolean isNaviRunning() {
		// Reports whether session voice is enabled; enableNaviWalkVoice relies on this meaning.
		return naviManager.isVoiceEnabled();
	}
	
	/**
	 * 移除AR导航数据监听
	 */
	static final void removeARNaviDataChangeListener_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Dropping the reference stops AR notifications; the listener object itself is not
		// touched.
		controller.planCallbackRef = null;
	}
    
	/**
	 * 重置偏航计数
	 */
	static final void resetYawTime_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Only resetYawTime sets the counter back to zero.
		controller.yawCount = 0;
	}

	/**
	 * 设置AR导航数据监听
	 */
	static final void setARNaviDataChangeListener_aroundBody(NaviController controller, ARNaviDataChangeListener listener, JoinPoint joinPoint) {
		// Replaces any earlier listener. It is held weakly, so the caller must keep its own strong
		// reference for notifications to continue.
		controller.planCallbackRef = new WeakReference<ARNaviDataChangeListener>(listener);
	}

	/**
	 * 设置语音播报模式
	 * 
	 * @param type
	 */
	static final void setVoicePlayMode_aroundBody(NaviController controller, int type, JoinPoint joinPoint) {
		// Mode value goes to the session manager as is.
		controller.naviManager.setGuidanceMode(type);
	}
	
	/**
	 * 偏航计数加一
	 */
	static final void updateRawTime_aroundBody(NaviController controller, JoinPoint joinPoint) {
		// Incremented with no upper bound; resetYawTime clears it.
		controller.yawCount++;
	}

    /**
     * 监听导航过程中步行转弯<br>
     */ 
    private class WalkTurnListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			// Only walk navigation triggers vibration; turns in other modes are at most logged.
			if (NaviStatus.NAVI_WALK.isActive()) {
				SystemManager.Vibrator.InstanceHolder.VIBRATE_MGR.vibrate();
				if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
					Log.i(LogTag.WALK_NAVI, "现在是步行导航的转弯");
					SystemManager.Vibrator.InstanceHolder.VIBRATE_MGR.vibrate();
				}
			} else if (Log.isLoggable(LogTag.WALK_NAVI, Log.DEBUG)) {
				Log.i(LogTag.WALK_NAVI, "现在是非步行导航的转弯");
			}
		}
	}

	/**
	 * 监听导航数据变化
	 */
	private class LightNaviDataListener implements Listener.GenericListener<NaviDataChangeEventInfo> {

		@Override
		public void onEvent(NaviDataChangeEventInfo event) {
		    if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
		        StringBuilder sb = new StringBuilder(" -->> ");
				sb.append(", GlobalUtil.isNotUIThread() = ").append(GlobalUtil.isNotUIThread());
				sb.append(", eventInfo = ").append(event);
		    }
		    
			// Must be stored before the lines below, which read the event back through
			// getNaviInfo.
			currentNaviInfo = event;
			// The scene controller receives the raw event directly, before the cycle event is
			// posted.
			SceneController.InstanceHolder.instance.onNaviDataChanged(event);
			if(Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
				String msg = "与终点的距离--------->"+getNaviInfo().getRemainingDistance();
				com.ellaza.android.mapbarmap.log.Log.filePrint(3,LogTag.SEND2CAR,msg,null);
			}
			// Remaining distance is pushed on every data update; the callee decides what to do
			// with it.
			Send2CarAndLastMileController.getInstance().autoPushMessage2Phone(getNaviInfo().getRemainingDistance());
			// Posted last, so cycle handlers see currentNaviInfo, and the scene and push steps
			// above, already done.
			EventManager.getInstance().sendToCycle(R.id.event_navi_data_change);
		}
	}
	
	/**
	 * Callback for plan changes; registered weakly through setARNaviDataChangeListener.
	 */
	public interface ARNaviDataChangeListener {
		void onPlanInfoChanged(PayloadEventInfo eventInfo);
	}
	
	/**
	 * 保存规划信息，并通知AR导航数据监听
	 */
	private class PlanInfoListener implements Listener.GenericListener<PayloadEventInfo> {
		@Override
		public void onEvent(PayloadEventInfo event) {
			// Plan is stored before notifying, so the callback can also read getRoutePlan.
			routePlan = event;
			if (planCallbackRef != null && planCallbackRef.get() != null) {
				planCallbackRef.get().onPlanInfoChanged(event);
			}
		}
	}
	
	private Listener.SuccinctListener electronicEyeListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			EventManager.getInstance().sendToCycle(R.id.event_electronic_eye_info_change);
		}
	};
	
	/** GPS状态监听 */
	private Listener.SimpleListener<GPSStatus> gpsStatusListener = new Listener.SimpleListener<GPSStatus>() {
		@Override
		public void onEvent(GPSStatus event) {
			if (Log.isLoggable(LogTag.TMC, Log.DEBUG)) {
				String s = String.valueOf(event);
				Log.i(LogTag.TMC, " -->> , event = " + s);
			}
			// During simulation, real GPS changes are ignored, so gpsConnected and the warning
			// timer keep their earlier values.
			if (NaviStatus.SIMULATING.isActive()) {
				return;
			}
			switch (event) {
				case GPS_CONNECTED:
					gpsConnected = true;
					GpsStatusManager.getInstance().onGpsConnected();
					EventManager.getInstance().sendToCycle(R.id.event_navi_gps_status_change);
					// First connection only: the flag is cleared before speaking, and later
					// reconnects still update state and post the event but speak nothing.
					if (firstGpsConnectNotice) {
						firstGpsConnectNotice = false;
						NaviSpeechUtil.speak("卫星已连接，您当前在" + CityManager.getInstance().getRegionName(MyLocationManager.getInstance().getMyPoi().getPoint(), 2));
					}
					break;
				case GPS_DISCONNECTED_DELAY:
					gpsConnected = false;
					GpsStatusManager.getInstance().onGpsDisconnected();
					EventManager.getInstance().sendToCycle(R.id.event_navi_gps_status_change);
					long currTime = System.currentTimeMillis();
					// Connection state and event are updated before this check, so disabling the
					// low-GPS tip silences only the speech.
					if (DeviceUtil.isGpsLowTipDisabled()) {
						break;
					}
					// lastGpsWarnTime starts at 0, so the first warning always passes. Example:
					// warned at t=100000; a disconnect at t=120000 gives 20000, not above 30000,
					// so it stays silent; at t=131000 it gives 31000, so it speaks and stores
					// 131000.
					if (currTime - lastGpsWarnTime > GPS_WARN_INTERVAL_MS) {
						lastGpsWarnTime = currTime;
						NaviSpeechUtil.speakResId(R.string.gps_low);
					}
					break;
				// Any other GPS status changes nothing.
				default:
					break;
			}
		}
	};
	/**
	 * Static parts built once in initJoinPoints; each one describes one wrapped public method.
	 */
	private static  JoinPoint.StaticPart setArListenerJoinPoint;
	private static  JoinPoint.StaticPart removeArListenerJoinPoint;
	private static  JoinPoint.StaticPart setVoicePlayModeJoinPoint;
	private static  JoinPoint.StaticPart enableDesignVoidJoinPoint;

	private static  JoinPoint.StaticPart changeCarLogoJoinPoint;

	private static  JoinPoint.StaticPart changeCarLogoTemporaryJoinPoint;

	private static  JoinPoint.StaticPart changeCarScaleFactorJoinPoint;

	private static  JoinPoint.StaticPart resetYawTimeJoinPoint;
	private static  JoinPoint.StaticPart updateRawTimeJoinPoint;
	private static  JoinPoint.StaticPart clearNaviDataJoinPoint;
	private static  JoinPoint.StaticPart enableTmcJoinPoint;
	private static  JoinPoint.StaticPart disableTmcJoinPoint;
	private static  JoinPoint.StaticPart enableTmcVoiceJoinPoint;
	private static  JoinPoint.StaticPart enableGpsVoiceJoinPoint;
	private static  JoinPoint.StaticPart enableNaviWalkVoiceJoinPoint;
	private static  JoinPoint.StaticPart enableAllVoiceJoinPoint;
	private static  JoinPoint.StaticPart disableNaviWalkVoiceJoinPoint;

	static {
		// Runs during class initialization, before any wrapper can run, so no static part is null
		// when a wrapper uses it.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		// Arguments follow AspectJ's Factory format: modifier flags ("1" is public), method name,
		// declaring type, colon-separated parameter types and names, exceptions, and return type,
		// describing the wrapper that uses the static part.
		Factory factory = new Factory("NaviController.java", NaviController.class);
		setArListenerJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setARNaviDataChangeListener", "com.ellaza.android.controller.NaviController",
				"com.ellaza.android.controller.NaviController$ARNaviDataChangeListener", "mARNaviDataChangeListener",
				"", "void"), 143);
		removeArListenerJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeARNaviDataChangeListener", "com.ellaza.android.controller.NaviController", "", "", "",
				"void"), 147);
		setVoicePlayModeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setVoicePlayMode", "com.ellaza.android.controller.NaviController", "int", "type", "", "void"),
				293);
		enableDesignVoidJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableDesignVoid", "com.ellaza.android.controller.NaviController", "int:boolean",
				"module:enable", "", "void"), 303);
		changeCarLogoJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeCarLogo", "com.ellaza.android.controller.NaviController", "java.lang.String",
				"carIcon", "", "void"), 330);
		changeCarLogoTemporaryJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeCarLogoTemporary", "com.ellaza.android.controller.NaviController", "java.lang.String",
				"carIcon", "", "void"), 339);
		changeCarScaleFactorJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeCarScaleFactor", "com.ellaza.android.controller.NaviController", "float",
				"scaleFactor", "", "void"), 346);
		resetYawTimeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "resetYawTime", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 362);
		updateRawTimeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateRawTime", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 366);
		clearNaviDataJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearNaviData", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 167);
		enableTmcJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableTMC", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 198);
		disableTmcJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "disableTMC", "com.ellaza.android.controller.NaviController", "", "", "", "void"), 207);
		enableTmcVoiceJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableTMCVoice", "com.ellaza.android.controller.NaviController", "boolean", "enable", "",
				"void"), 226);
		enableGpsVoiceJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableGPSVoice", "com.ellaza.android.controller.NaviController", "boolean", "enable", "",
				"void"), 236);
		enableNaviWalkVoiceJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableNaviWalkVoice", "com.ellaza.android.controller.NaviController", "", "", "", "void"),
				243);
		enableAllVoiceJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "enableAllVoice", "com.ellaza.android.controller.NaviController", "boolean", "enable", "",
				"void"), 266);
		disableNaviWalkVoiceJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "disableNaviWalkVoice", "com.ellaza.android.controller.NaviController", "", "", "", "void"),
				281);
	}

	public void clearNaviData() {
		try {
			// Each wrapper follows this pattern: build a join point with this as both this and
			// target, pack the state, and hand a closure to TraceAspect's around advice; the
			// *_aroundBody method runs only when the advice proceeds through the closure.
			JoinPoint joinPoint = Factory.makeJP(clearNaviDataJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			// State order is this, then the arguments, then the join point; the closure reads it
			// by position, as ControllerDispatchCall does for its own state, so this order must
			// match.
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new ClearNaviDataClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow passes checked and unchecked throwables on unchanged.
			throw rethrow(throwable);
		}
	}

	public void changeCarLogo(String carIcon) {
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCarLogoJoinPoint, this, this, carIcon);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, carIcon, joinPoint};
			aspect.aroundExecution(new ChangeCarLogoClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void setVoicePlayMode(int type) {
		try {
			// Primitive arguments are boxed with Conversions for both the join point and the
			// closure state.
			JoinPoint joinPoint = Factory.makeJP(setVoicePlayModeJoinPoint, this, this, Conversions.intObject(type));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, Conversions.intObject(type), joinPoint};
			aspect.aroundExecution(new SetVoicePlayModeClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void enableGPSVoice(boolean enable) {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableGpsVoiceJoinPoint, this, this, Conversions.booleanObject(enable));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, Conversions.booleanObject(enable), joinPoint};
			aspect.aroundExecution(new EnableGPSVoiceClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Also called from the walk-voice bodies above, and each such call is traced as its own
	 * execution.
	 */
	public void enableAllVoice(boolean enable) {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableAllVoiceJoinPoint, this, this, Conversions.booleanObject(enable));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, Conversions.booleanObject(enable), joinPoint};
			aspect.aroundExecution(new EnableAllVoiceClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	public void changeCarLogoTemporary(String carIcon) {
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCarLogoTemporaryJoinPoint, this, this, carIcon);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, carIcon, joinPoint};
			aspect.aroundExecution(new ChangeCarLogoTemporaryClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void changeCarScaleFactor(float scaleFactor) {
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCarScaleFactorJoinPoint, this, this, Conversions.floatObject(scaleFactor));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, Conversions.floatObject(scaleFactor), joinPoint};
			aspect.aroundExecution(new ChangeCarScaleFactorClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void disableNaviWalkVoice(){
		try {
			JoinPoint joinPoint = Factory.makeJP(disableNaviWalkVoiceJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new DisableNaviWalkVoiceClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void disableTMC() {
		try {
			JoinPoint joinPoint = Factory.makeJP(disableTmcJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new DisableTMCClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void enableDesignVoid(int module, boolean enable) {
		try {
			// Both arguments are boxed, giving a four-element state: this, module, enable, join
			// point.
			JoinPoint joinPoint = Factory.makeJP(enableDesignVoidJoinPoint, this, this, Conversions.intObject(module), Conversions.booleanObject(enable));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, Conversions.intObject(module), Conversions.booleanObject(enable), joinPoint};
			aspect.aroundExecution(new EnableDesignVoidClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	public void enableNaviWalkVoice() {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableNaviWalkVoiceJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new EnableNaviWalkVoiceClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	public void enableTMC() {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableTmcJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new EnableTMCClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void enableTMCVoice(boolean enable) {
		try {
			JoinPoint joinPoint = Factory.makeJP(enableTmcVoiceJoinPoint, this, this, Conversions.booleanObject(enable));
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, Conversions.booleanObject(enable), joinPoint};
			aspect.aroundExecution(new EnableTMCVoiceClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void removeARNaviDataChangeListener() {
		try {
			JoinPoint joinPoint = Factory.makeJP(removeArListenerJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new RemoveARNaviDataChangeListenerClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void resetYawTime() {
		try {
			JoinPoint joinPoint = Factory.makeJP(resetYawTimeJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new ResetYawTimeClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void setARNaviDataChangeListener(ARNaviDataChangeListener listener) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setArListenerJoinPoint, this, this, listener);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, listener, joinPoint};
			aspect.aroundExecution(new SetARNaviDataChangeListenerClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	public void updateRawTime() {
		try {
			JoinPoint joinPoint = Factory.makeJP(updateRawTimeJoinPoint, this, this);
			TraceAspect aspect = TraceAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundExecution(new UpdateRawTimeClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/** 不声明受检异常地重新抛出 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type variable is unchecked, so the original throwable is thrown
		// unwrapped; the RuntimeException return type only lets callers write throw rethrow(t) so
		// the compiler sees the method end.
		throw (T) thrown;
	}

}

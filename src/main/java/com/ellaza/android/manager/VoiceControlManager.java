/*
 * Maps the operations declared by MapbarControllable onto the app's navigation, map, favorites and
 * day/night singletons; several method names do not match their effect (setPitch switches
 * day/night, isEnabled changes route preferences, start ends navigation). Display changes notify
 * registered listeners with UI_REFRESH, and route-preference changes notify them with REROUTE. In
 * the other direction, setStyle broadcasts a status code to every registered InteractionListener,
 * and showPoi, setCallback and clear push data to InteractionManager and VoiceNaviReceiver.
 * setCallback throttles its updates with the shared lastNotifyTime, and both holder classes expose
 * one shared instance.
 */
package com.ellaza.android.manager;

import android.os.SystemClock;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.interaction.InteractionListener;
import com.ellaza.android.manager.interaction.InteractionManager;
import com.ellaza.android.manager.interaction.VoiceNaviReceiver;
import com.ellaza.android.manager.interaction.WeLinkNaviManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VoiceControlManager extends MapbarControllable {

	/**
	 * Receivers of the UI_REFRESH and REROUTE events raised by the setters below; addListener
	 * fills it and dispatchEvent reads it.
	 */
	WeakGenericListeners<ExternalEvent> listeners = new WeakGenericListeners<MapbarControllable.ExternalEvent>();

	/**
	 * Elapsed-realtime milliseconds of the last update setCallback forwarded; it starts at 0, so
	 * the first update while navigating normally passes the throttle.
	 */
	long lastNotifyTime;
	/**
	 * Distinct InteractionListener objects added by setMapStatusListener; setStyle sends its
	 * status to each, and nothing in this class removes them.
	 */
	Set<InteractionListener> interactionAbilities = new HashSet<InteractionListener>();

	/**
	 * The instance is created when this holder class is first used; INSTANCE is the same object
	 * downcast to VoiceControlManager.
	 */
	public static final class SingletonHolder {
		public static final MapbarControllable instance = new VoiceControlManager(); 
		public static final VoiceControlManager INSTANCE = (VoiceControlManager) instance;
	}

	/**
	 * Both fields point at SingletonHolder.instance, so either holder yields the same object; the
	 * public constructor can still create separate instances.
	 */
	public static final class InstanceHolder {
		public static final VoiceControlManager INSTANCE = (VoiceControlManager) SingletonHolder.instance;
		public static final VoiceControlManager instance = INSTANCE;
	}

	/**
	 * The getInstance results are discarded; each call is made only when its settings flag is on,
	 * for whatever its first call sets up.
	 */
	public VoiceControlManager() {
		if(SettingsPreferences.routeStyleSettingTwo.get()){
			InteractionManager.getInstance();
		}
		if(SettingsPreferences.routeStyleSetting.get()){
			VoiceNaviReceiver.getInstance();
		}
	}

	/**
	 * Every UI_REFRESH and REROUTE notification in this class passes through here to the listeners
	 * added by addListener.
	 */
	private void dispatchEvent(ExternalEvent e) {
		listeners.conveyEvent(e);
	}

	/**
	 * Returns false when not navigating. Via points are matched by generateKey, and toggleViaPoi
	 * both adds and removes, so the membership check decides the direction: with via keys A and B,
	 * (C,1) adds C and returns true, (B,1) returns false, (B,2) removes B and returns true, and
	 * (C,2) returns false. Any other action changes nothing and returns true.
	 */
	@Override
	public boolean addPoi(Poi poi, int action) {
		if (!NaviStatus.NAVIGATING.isActive()) {
			return false;
		}
		
		// Action 1 adds the poi, refusing one whose key is already among the via points.
		if(action == 1){
			ArrayList<Poi> viaPois = NaviManager.getInstance().getDestinationCollector().getViaPois();
			for(int i = 0; i < viaPois.size();i++){
				if(viaPois.get(i).generateKey().equals(poi.generateKey())){
					return false;
				}
			}
			RouteManager.getInstance().toggleViaPoi(poi);
		}
		else if (action == 2) {
			// Action 2 removes the poi and toggles only when the key is found, so a poi that is
			// not a via point is left untouched.
			ArrayList<Poi> viaPois = NaviManager.getInstance().getDestinationCollector().getViaPois();
			for(int i = 0; i < viaPois.size();i++){
				if(viaPois.get(i).generateKey().equals(poi.generateKey())){
					RouteManager.getInstance().toggleViaPoi(poi);
					return true;
				}
			}
			return false;
		}

		return true;
	}

	/**
	 * 注册外部事件监听
	 * 地图模式、白天黑夜模式、路况等变化时发出 UI_REFRESH 事件，
	 * 导航偏好变化时发出 REROUTE 事件
	 **/ 
	@Override
	public void addListener(Listener.GenericListener<ExternalEvent> l) {
		listeners.add(l);
	}

	/**
	 * The flag is passed to enableAllVoice; no map locking happens here.
	 */
	@Override
	public void setMapLocked(boolean lock) {
		NaviController.InstanceHolder.INSTANCE.enableAllVoice(lock);
	}

	/**
	 * Exits the app through NaviController; the log line runs only when VOICE_CONTROL debug
	 * logging is enabled.
	 */
	@Override
	public void reset() {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL, "接收到退出软件的语音指令，现在执行退出软件逻辑");
		}
		NaviController.InstanceHolder.INSTANCE.exitApp();
	}

	/**
	 * True only while navigating; the same check gates addPoi, setMode and setCallback.
	 */
	@Override
	public boolean isActive() {
		return NaviStatus.NAVIGATING.isActive();
	}

	/**
	 * Applies the orientation mode first, so listeners handling UI_REFRESH already see the new
	 * mode.
	 */
	@Override
	public void setLockMode(LockMapMode mode) {
		LockMapModeManager.getInstance().setLockMode(mode);
		dispatchEvent(new ExternalEvent(ExternalType.UI_REFRESH));
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", this = ").append(this);
			if(mode == LockMapMode.LOCK){
				sb.append(", 正北朝上 ");
			}else if(mode == LockMapMode.HEAD_UP_2D){
				sb.append(", 3D车头朝上");
			}else if(mode == LockMapMode.HEAD_UP_3D){
				sb.append(", 3D车头朝上");
			}
			Log.i(LogTag.VOICE_CONTROL,sb.toString() 
					); 
		}
	}

	/**
	 * Sets the roaming map style to 0, 1 or 2 (logged as 2D, 3D and satellite) and then raises
	 * UI_REFRESH; a value outside 0..2 is only logged and is still passed on.
	 */
	@Override
	public void setZoomLevel(int mode) {
		if (mode < 0 || mode > 2) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL, "切换了无效地图模式");
			}
		}
		MapStyleController.InstanceHolder.INSTANCE.setRoamingMapStyle(mode);
		dispatchEvent(new ExternalEvent(ExternalType.UI_REFRESH));
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", this = ").append(this);
			if(mode == 0){
				sb.append(", 地图模式 2D ");
			}else if(mode == 1){
				sb.append(", 地图模式 3D ");
			}else if(mode == 2){
				sb.append(", 地图模式 卫星 ");
				Log.i(LogTag.VOICE_CONTROL,sb.toString() 
				); 
			}
		}
	}

	/**
	 * The flag is handed to MapController.zoomIn; no compass state is touched here.
	 */
	@Override
	public void setCompassVisible(boolean isVisible) {
		MapController.InstanceHolder.INSTANCE.zoomIn(isVisible);
	}

	/**
	 * Sets day/night mode to 1 (day), 2 (night) or 3 (auto), as the log text labels them. Asking
	 * for the mode already stored shows a debug toast and returns before UI_REFRESH. Any other
	 * value changes nothing but still dispatches UI_REFRESH.
	 */
	@Override
	public void setPitch(int mode) {
		if (mode == 1) {
			if(DayNightModeManager.getInstance().getModeSetting()==1){		
				DebugToast.showDebugToastRes(R.string.current_is_already_day);
				return;
			}else{
				DayNightModeManager.getInstance().setModeSetting(1);
				DayNightModeManager.getInstance().setModeAndSchedule(1);
			}
			
		}else if (mode == 2) {
			if(DayNightModeManager.getInstance().getModeSetting()==2){
				DebugToast.showDebugToastRes(R.string.current_is_already_night);
				return;
			}else{
				DayNightModeManager.getInstance().setModeSetting(2);
				DayNightModeManager.getInstance().setModeAndSchedule(2);
			}
			
		}else if (mode == 3) {
			if(DayNightModeManager.getInstance().getModeSetting()==3){
				DebugToast.showDebugToastRes(R.string.current_is_already_auto);
				return;
			}else{
				DayNightModeManager.getInstance().setModeSetting(3);
				DayNightModeManager.getInstance().setModeAndSchedule(3);
			}
		}
		dispatchEvent(new ExternalEvent(ExternalType.UI_REFRESH));
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", this = ").append(this);
			if(mode == 1){
				sb.append(", 白天模式");
			}else if(mode == 2){
				sb.append(", 夜间模式");
			}else if(mode == 3){
				sb.append(", 自动模式");
			}
			Log.i(LogTag.VOICE_CONTROL,sb.toString()); 
		}

	}

	/**
	 * Changes route preferences and asks listeners to reroute. It returns false without changes
	 * when there is no current navigation or the top page is not transparent, and also for any
	 * type other than 0, 1, 2, 4, 8 or 16. Each handled type ends in REROUTE and true. The types
	 * are labelled in the log as clear, avoid congestion, highway first, avoid tolls, no highway
	 * and shortest route.
	 */
	@Override
	public boolean isEnabled(int type) {
		if(NaviManager.getInstance().getCurrentNavi() == null || !BackStackManager.getInstance().getCurrent().isTransparent()){
			return false;
		}
		
		switch(type){
		// Resets all four ManagerPreferences flags but leaves AvoidChoiceHelper untouched, unlike
		// the other cases.
		case 0:
			{
				ManagerPreferences.avoidTmc.set(false);
				ManagerPreferences.avoidToll.set(false);
				ManagerPreferences.avoidHighway.set(false);
				ManagerPreferences.highwayState.set(false);
				dispatchEvent(new ExternalEvent(ExternalType.REROUTE));
				if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
					StringBuilder sb = new StringBuilder();
					sb.append(" -->> ");
					sb.append(", this = ").append(this);
					sb.append(", 导航偏好设置 清空条件");
					Log.i(LogTag.VOICE_CONTROL,sb.toString()); 
				}
				break;
			}
		// Turns on congestion avoidance and keeps every other flag as it was, so it combines with
		// earlier choices.
		case 1:
			{
				ManagerPreferences.avoidTmc.set(true);
				AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("AVOIDROADTYPE_TMC",true);
				dispatchEvent(new ExternalEvent(ExternalType.REROUTE));
				if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
					StringBuilder sb = new StringBuilder();
					sb.append(" -->> ");
					sb.append(", this = ").append(this);
					sb.append(", 导航偏好设置 躲避拥堵");
					Log.i(LogTag.VOICE_CONTROL,sb.toString()); 
				}
				break;
			}
		// Avoiding tolls also clears highway priority; congestion and highway avoidance are kept.
		case 4:
			{
				ManagerPreferences.highwayState.set(false);
				ManagerPreferences.avoidToll.set(true);
				AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("AVOIDROADTYPE_TOLL",true);
				dispatchEvent(new ExternalEvent(ExternalType.REROUTE));
				if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
					StringBuilder sb = new StringBuilder();
					sb.append(" -->> ");
					sb.append(", this = ").append(this);
					sb.append(", 导航偏好设置 避免收费");
					Log.i(LogTag.VOICE_CONTROL,sb.toString()); 
				}
				break;
			}
		// Avoiding highways also clears highway priority; toll and congestion avoidance are kept.
		case 8:
			{
				ManagerPreferences.highwayState.set(false);
				ManagerPreferences.avoidHighway.set(true);
				AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("AVOIDROADTYPE_HIGHWAY",true);
				dispatchEvent(new ExternalEvent(ExternalType.REROUTE));
				if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
					StringBuilder sb = new StringBuilder();
					sb.append(" -->> ");
					sb.append(", this = ").append(this);
					sb.append(", 导航偏好设置 不走高速");
					Log.i(LogTag.VOICE_CONTROL,sb.toString()); 
				}
				break;
			}
		// Highway priority clears toll and highway avoidance but leaves congestion avoidance on.
		case 2:
		{
			ManagerPreferences.avoidToll.set(false);
			
			ManagerPreferences.avoidHighway.set(false);
			
			ManagerPreferences.highwayState.set(true);
			AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("HIGHWAY_STATE",true);
			dispatchEvent(new ExternalEvent(ExternalType.REROUTE));
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", this = ").append(this);
				sb.append(", 导航偏好设置 高速优先");
				Log.i(LogTag.VOICE_CONTROL,sb.toString()); 
			}
			break;
		}
		// Shortest route only clears highway priority; all avoid flags stay as they were.
		case 16:
		{
			ManagerPreferences.highwayState.set(false);
			dispatchEvent(new ExternalEvent(ExternalType.REROUTE));
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", this = ").append(this);
				sb.append(", 导航偏好设置 最短路线");
				Log.i(LogTag.VOICE_CONTROL,sb.toString()); 
			}
			break;
		}
		default:{return false;}
		}
		return true;
	
	}

	/**
	 * Acts only while navigating and only for mode 1 or 2. Mode 1 highlights the route, but only
	 * during track navigation. Mode 2 resumes navigation through continueNavi.
	 */
	@Override
	public void setMode(int mode) {
		boolean isNavi = NaviStatus.NAVIGATING.isActive();

		if( mode < 1 || mode > 2 ){
			return ;
		}

		if(!isNavi){
			return;
		}
		else if(mode == 1){
			if(NaviStatus.TRACK_NAVI.isActive()){
				MapController.InstanceHolder.INSTANCE.highlightRoute();
			}
		}else{
			NaviController.InstanceHolder.INSTANCE.continueNavi();
		}
	}

	/**
	 * Registers a receiver for setStyle broadcasts, and registering the same object again is a
	 * no-op. A null argument throws in the debug branch when logging is on; otherwise the null is
	 * stored.
	 */
	@Override
	public void setMapStatusListener(InteractionListener interactionAbility) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", this = ").append(this)
			.append(", interactionAbility = ")
			.append(interactionAbility.getClass().getName());
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
		if(interactionAbilities.contains(interactionAbility)){
			return ;
		}
		interactionAbilities.add(interactionAbility);
	}

	/**
	 * Sends the status code to every registered InteractionListener in HashSet iteration order,
	 * which is unspecified; start calls this with 9 after ending navigation.
	 */
	@Override
	public void setStyle(int status) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", this = ").append(this)
					.append(", size=").append(interactionAbilities.size())
					.append(", report navi status = ").append(status);
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
		Iterator<InteractionListener> iterator = interactionAbilities.iterator();
		while(iterator.hasNext()){
			InteractionListener listener = iterator.next();
			listener.sendState(status);
		}
	}

	/**
	 * Pushes the poi with its index and total to both InteractionManager and VoiceNaviReceiver.
	 */
	@Override
	public void showPoi(Poi poi, int index, int total) {
		InteractionManager.getInstance().sendPoiInfo(poi, index, total);
		VoiceNaviReceiver.InstanceHolder.INSTANCE.sendPoi(poi, index, total);
	}

	/**
	 * Forwards navigation data to three receivers, only while navigating and at most once per 990
	 * ms window; updates inside the window are dropped, not queued. Example: with lastNotifyTime
	 * at 10000, an update at 10500 is dropped (500 ≤ 990), and one at 11000 is sent (1000 > 990)
	 * and resets the window.
	 */
	@Override
	public void setCallback(NaviDataChangeEventInfo info) {
		if (NaviStatus.NAVIGATING.isActive()) {
			/***
			 * 为了防止一些通知过于频繁，1s一次即可
			 */
			if (SystemClock.elapsedRealtime() - lastNotifyTime > 990) {
				// The timestamp comes from a fresh elapsedRealtime call, so each accepted update
				// starts a new window.
				lastNotifyTime = SystemClock.elapsedRealtime();
				InteractionManager.getInstance().sendDirectionInfo(info);
				VoiceNaviReceiver.InstanceHolder.INSTANCE.sendDirection(info);
				WeLinkNaviManager.InstanceHolder.INSTANCE.sendNaviData(info);
			}
		}
	}

	/**
	 * Sends the current route info to InteractionManager and VoiceNaviReceiver; no local state is
	 * cleared.
	 */
	@Override
	public void clear() {
		InteractionManager.getInstance().sendRouteInfo();
		VoiceNaviReceiver.InstanceHolder.INSTANCE.sendRouteInfo();
	}

	/**
	 * Type 1 selects the home address and type 2 the company address. Action 1 replaces the stored
	 * entry and returns true. Action 2 erases through FavoritesController and returns true only
	 * when it reports 0. Other types or actions return false.
	 */
	@Override
	public boolean locatePoi(Poi poi, int type, int action) {
		if(action == 1){
			Poi oldPoi = null;
			int addressType;
			if(type == 1){
				oldPoi = FavoritesController.SingletonHolder.INSTANCE.getHomePoi();
				addressType = 1;
			}else if(type == 2){
				oldPoi = FavoritesController.SingletonHolder.INSTANCE.getCompanyPoi();
				addressType = 2;
			}else{
				return false;
			}
			// Only an existing entry is erased; when none is stored, the new poi is simply
			// written.
			if(oldPoi != null){
				FavoriteProviderUtil.erasureOftenAddress(GlobalUtil.getContext(), addressType, oldPoi);
			}
			OftenAddressSetter.strategy2(
					GlobalUtil.getContext(),
					poi,
					addressType,null,null);
			return true;

		}else if(action == 2 && (type == 1 || type == 2)){
			// eraseOftenAddress takes its own type codes, so type 1 is sent as 2 and type 2 as 3.
			int eraseType = (type == 1) ? 2 : 3;
			int isSuccess = FavoritesController.SingletonHolder.INSTANCE.eraseOftenAddress(eraseType, poi);
			return isSuccess == 0 ? true : false;
		}
		return false;
	}

	/**
	 * Plans a route to poi. The start is set to the current position only when a location fix
	 * exists; otherwise the collector keeps its earlier start. refreshRoute then recalculates.
	 */
	@Override
	public void selectPoi(Poi poi) {
		if(LocationController.getInstance().isLocated()){
			NaviManager.getInstance().getDestinationCollector().setStartPoi(LocationController.getInstance().getMyPoint());
		}
		NaviManager.getInstance().getDestinationCollector().setEndPoi(poi);
		RouteManager.getInstance().refreshRoute();
	}

	/**
	 * Ends navigation. A simulation is ended and status 9 is broadcast. Real navigation is exited
	 * with exitOrFinishSafe(false), and only when the app is in the background is the route
	 * removed and 9 broadcast. With neither active, nothing happens.
	 */
	@Override
	public void start() {
		if (NaviStatus.SIMULATING.isActive()) {
			NaviSessionManager.getInstance().endSimulation();
			// Broadcasts through the shared singleton rather than this, so the
			// InteractionListeners registered on the shared instance receive the status.
			SingletonHolder.instance.setStyle(9);
		} else if (NaviStatus.REAL_NAVI.isActive()) {
			NaviController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
			if(GlobalUtil.isBackGround()){
				NaviSessionManager.getInstance().removeRoute();
				SingletonHolder.instance.setStyle(9);
			}
		}
	}

	/**
	 * Switches the traffic (TMC) layer, not sound: it enables or disables TMC on the map, sends
	 * asr_tmc_status_changed through EventManager.sendToCycle, and then raises UI_REFRESH.
	 */
	@Override
	public void setSoundEnabled(boolean open) {
		MapManager.getInstance().enableTmc(open);
		EventManager.getInstance().sendToCycle(R.id.asr_tmc_status_changed);
		dispatchEvent(new ExternalEvent(ExternalType.UI_REFRESH));
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", this = ").append(this);
			sb.append(", ").append(open?"打开路况 ":"关闭路况 ");
			Log.i(LogTag.VOICE_CONTROL,sb.toString() 
			); 
		}
	}

	/**
	 * Stores the same value 0..2 as ElectronEyeController's filter mode and as the guidance
	 * preference; an out-of-range value returns with no change and no UI_REFRESH.
	 */
	@Override
	public void setDisplayMode(int mode) {
		if (mode < 0 || mode > 2) {
			return ;
		}
		ElectronEyeController.Holder.instance.setFilterMode(mode);
		NaviRecordPreferences.setGuidance(mode);
		dispatchEvent(new ExternalEvent(ExternalType.UI_REFRESH));
	}
	
}

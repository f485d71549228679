/*
 * Shows illegal-info points on the map for one shared controller instance. illegalPageSwitch turns
 * the feature on, stores the overlay type, registers an IllegalInfoEventListener with
 * IllegalInfoManager, clears history and favourite markers as the panel preferences allow, and
 * schedules requestIllegalInfo through a shared reducer. requestIllegalInfo stops when the feature
 * is inactive, the network is down or the zoom is below 7.5; otherwise it asks IllegalInfoManager
 * for the overlay. Results come back through the listener into setIllegalPoiList. Marker clicks
 * set currentPoi and show the panel, and exitIllegalInfo clears the markers and restores history
 * and favourites.
 */
package com.ellaza.android.controller;

import android.content.Context;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.controller.AnnotationPanelController.AnnotationPanelEvent;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.manager.IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.manager.groupnavi.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.MutexLastFrequencyReducer;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.util.DeviceInfoUtil2;

import java.util.ArrayList;
import java.util.Vector;

/**
 * @Description: 违章信息功能
 */
@TraceAnnotation
public class IllegalInfoController {
	//当前显示的Poi点
	private Poi currentPoi;
	//网络不可用提示
	private static final int TYPE_NET_ALERT = 2;
	//当前所在区域没有提供违章信息服务
	private static final int TYPE_NO_DATA_IN_AREA = 1;
	//当前地图级别过小,不能使用该功能
	private static final int TYPE_MAP_TOO_SMALL = 3;
	//标示违章信息功能是否处于开启状态
	private boolean illegalActive = false;
	/**
	 * Only this flag decides whether hideIllegalPanel sends DISMISS, so a hide with no earlier
	 * show sends no event.
	 */
	private boolean panelShown;

	/**
	 * Read by isPanelShowing; showIllegalPanel sets SHOW and hideIllegalPanel sets DISMISS.
	 */
	private AnnotationPanelController.AnnotationPanelEvent panelEvent = AnnotationPanelController.AnnotationPanelEvent.DISMISS;
	private PoiOverlayManager manager;
	private NetOverlayType overlayType;

	private static final class ReducerHolder {
		/**
		 * One reducer shared by every runDelayedRequest call, created on first use of the holder.
		 */
		private static final MutexLastFrequencyReducer reducer = new MutexLastFrequencyReducer(500);
	}

	/**
	 * Each holder field below resolves to this same object, so all access paths share state.
	 */
	public static final class SingletonHolder {
		public static final IllegalInfoController instance = new IllegalInfoController();
	}

	public static final class InstanceHolder {
		public static final IllegalInfoController INSTANCE = SingletonHolder.instance;
		public static final IllegalInfoController instance = SingletonHolder.instance;
	}

	public static final class Holder {
		public static final IllegalInfoController INSTANCE = SingletonHolder.instance;
	}

	/**
	 * Both flags record the preferences read at activation, so exitIllegalInfo restores only the
	 * markers it cleared.
	 */
	private boolean historyAvailable;
	private boolean favouriteAvailable;
	private IllegalInfoController() {
		// The listener field initializer runs before this body, so the field is non-null here;
		// registration happens once because the instance is shared.
		PoiMarkerManager.getRestrictionMode().addListener(listener);
	}

	public static class IllegalPoiEventInfo extends BaseEventInfo {

		private int eventId;

		private Vector<Poi> poiList;

		public int getEventId() {
			return eventId;
		}

		public Vector<Poi> getPoiList() {
			return poiList;
		}

		public void setEventId(int eventId) {
			this.eventId = eventId;
		}

		public void setPoiList(Vector<Poi> resultPoi) {
			this.poiList = resultPoi;
		}
	}

	/**
	 * The stored type is what requestIllegalInfo passes on its next run.
	 */
	public void setillegalType(NetOverlayType type) {
		if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
			Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", type = " + type);
		}
		this.overlayType = type;
	}

	private void initListener() {
		// Runs on every illegalPageSwitch, giving IllegalInfoManager a new listener bound to this
		// controller.
		IllegalInfoManager.SingletonHolder.instance.setListener(new IllegalInfoEventListener(this));
	}

	/**
	 * @Description: 请求违章数据
	 */
	final void requestIllegalInfo() {
		// Checks run in order: inactive returns silently, and offline sends TYPE_NET_ALERT before
		// the zoom is read.
		if (!isIllegalActive()) {
			return;
		}

		if (!NetStatusManager.getInstance().isConnected()) {
			sendIllegalToastEvent(TYPE_NET_ALERT);
			return;
		}

		double currentLevel = MapManager.getInstance().getRenderer().getZoomLevel();
		// 地图级别小于7.5时不请求
		if (7.5 > currentLevel) {
			getManager().clearAll2();
			sendIllegalToastEvent(TYPE_MAP_TOO_SMALL);
			return;
		}

		// Hides the detail panel before new points replace the ones it may describe.
		this.hideIllegalPanel();
		this.requestIllegalPoi(getOverlayType());
	}

	private void requestIllegalPoi(NetOverlayType mNetOverlayType) {
		Context context = GlobalUtil.getContext();
		int versionCode = DeviceInfoUtil2.getVersionCodeInt(context);
		String versionName = DeviceInfoUtil2.getVersionName(context);
		String naviTitle = NaviController.InstanceHolder.instance.getNaviTitle();
		// Besides the type, sends the app version code and name and the current navi title.
		IllegalInfoManager.SingletonHolder.instance.requestOverlay(mNetOverlayType,
				versionCode,
				versionName,
				naviTitle);
	}

	/**
	 * Handles marker events from the restriction-mode overlay. Only CLICK is acted on: the marker
	 * origin is cast to Poi and the panel is shown. Inside the log, this is the listener, not the
	 * controller.
	 */
	public Listener.GenericListener<ManagedMarkEventInfo> listener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		@Override
		public void onEvent(ManagedMarkEventInfo source) {
			switch (source.getEvent()) {
			case CLICK:
				if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
					Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", poi = " + source.getSource()
							.getOrigin());
				}
				setIllegalPanelData((Poi) (source.getSource().getOrigin()));
				showIllegalPanel();
				break;
			default:
			}
		}
	};

	public void exitIllegalInfo() {
		if (isPanelShowing()) {
			hideIllegalPanel();
		}
		// Markers are cleared whether or not the panel was open.
		getManager().clearAll2();
		// Once this is false, results that arrive later are dropped by showIllegalPoi.
		illegalActive = false;
		if (historyAvailable) {
			showHistory();
		}
		if (favouriteAvailable) {
			showFavourite();
		}
	}

	private void showIllegalPoi(Vector<Poi> poiList) {
		if (illegalActive) {
			// Copies the Vector because setPois takes an ArrayList.
			ArrayList<Poi> list = new ArrayList<Poi>(poiList);
			hideIllegalPanel();
			getManager().setPois(list);
		}
	}
	
	final PoiOverlayManager getManager() {
		if (manager == null) {
			// Caches the same restriction-mode overlay the constructor listens on.
			manager = PoiMarkerManager.getRestrictionMode();
		}

		return manager;
	}

	public void illegalPageSwitch(NetOverlayType type) {
		setillegalType(type);
		
		illegalActive = true;
		initListener();
		// 清除历史点和收藏点
		if (historyAvailable = MapPanelPreferences.isPanelHistory()) {
			PoiMarkerManager.getBasicMode().clearAll2();
		}
		if (favouriteAvailable = MapPanelPreferences.isPanelFavourite()) {
			FavoritePoiManager.getInstance().clearAll();
		}
		runDelayedRequest();
	}

	/**
	 * @Description: 延时请求违章数据
	 */
	public void runDelayedRequest() {
		// Always uses the fixed key "requestIllegalInfo" with a new runnable bound to this
		// controller.
		ReducerHolder.reducer.runDelayed("requestIllegalInfo", new RequestIllegalInfoRunnable(this));
	}
	
	private void setIllegalPanelData(Poi poiData) {
		currentPoi = poiData;
	}
	
	public Poi getCurrentPoi() {
		return currentPoi;
	}

	/**
	 * if panel is shown or being updated.
	 * @return
	 * isPanelShowing
	 */
	public boolean isPanelShowing() {
		// UPDATE counts as showing, as well as SHOW.
		return panelEvent == AnnotationPanelEvent.SHOW || panelEvent == AnnotationPanelEvent.UPDATE;
	}

	public boolean isIllegalActive() {
		return illegalActive;
	}

	public NetOverlayType getOverlayType() {
		return overlayType;
	}

	public void sendIllegalPanelEvent() {
		if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
			Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = " + "event_illegal_panel_operation");
		}
		EventManager.getInstance().sendToCycle(R.id.event_illegal_panel_operation);
	}

	public void sendIllegalPanelUpdateEvent() {
		if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
			Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = " + "event_illegal_panel_update");
		}
		EventManager.getInstance().sendToCycle(R.id.event_illegal_panel_update);
	}

	public void sendIllegalToastEvent(final int eventID) {
		// Maps the TYPE_ codes to event ids. Codes not listed send nothing.
		switch (eventID) {
		case TYPE_MAP_TOO_SMALL:
			if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
				Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = " + "event_illegal_alert_map_is_too_small");
			}
			EventManager.getInstance().sendToCycle(R.id.event_illegal_alert_map_is_too_small);
			break;
		case TYPE_NET_ALERT:
			if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
				Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = " + "event_illegal_net_alert_open");
			}
			EventManager.getInstance().sendToCycle(R.id.event_illegal_net_alert_open);
			break;
		case TYPE_NO_DATA_IN_AREA:
			if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
				Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = " + "event_illegal_no_data_in_current_area");
			}
			EventManager.getInstance().sendToCycle(R.id.event_illegal_no_data_in_current_area);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 显示详情面板
	 */
	private void showIllegalPanel() {
		// No panel is shown until a click has set currentPoi.
		if (currentPoi != null) {
		    panelShown = true;
		    panelEvent = AnnotationPanelEvent.SHOW;
		    sendIllegalPanelEvent();
		}
	}

	/**
	 * @Description: 隐藏详情面板
	 */
	public void hideIllegalPanel() {
		if (panelShown) {
		    panelShown = false;
		    panelEvent = AnnotationPanelEvent.DISMISS;
		    sendIllegalPanelEvent();
		}
	}

	private void showFavourite(){
		// Re-reads the stored favourites and hands them back to the favourite markers.
		Vector<Poi> favorites = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 1);
		ArrayList<Poi> infos = new ArrayList<Poi>(favorites);
		FavoritePoiManager.getInstance().setFavorites(infos);
	}
	private void showHistory(){
		// Re-reads the stored history and puts it back on the basic-mode overlay.
		Vector<Poi> histories = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 4);
		ArrayList<Poi> _pois = new ArrayList<Poi>(histories);
		PoiMarkerManager.getBasicMode().setPois(_pois);
	}
	
	/**
	 * Package-private entry point that IllegalInfoEventListener uses to deliver the point list.
	 */
	final void setIllegalPoiList(Vector<Poi> result) {
		showIllegalPoi(result);
	}
}

/*
 * Bridges the navigation app and an external voice assistant over broadcasts: onReceive decodes an
 * inbound intent by its KEY_TYPE code and hands each command to a private handler that drives
 * VoiceControlManager, while the send methods build outgoing intents on RECV_ACTION carrying
 * state, route, guidance and POI data. Every outgoing intent passes through sendIntent, which
 * checks isAvailable, stamps the code and source, and broadcasts from the main activity. The
 * single instance registers itself as VoiceControlManager's map status listener when it is built,
 * which is how sendState callbacks reach it. Both directions are gated by the same isAvailable
 * flag.
 */
package com.ellaza.android.manager.interaction;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.datastore.DirectionBean;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.enavi.ar.jni.R;

/**
 * 广播（接收者）实现
 * 
 */
public class VoiceNaviReceiver implements InteractionListener {

	/** 接收广播Action */
	static final String RECV_ACTION = "com.txznet.txz.nav.comm.recv";
	/** 发送广播Action */
	public static final String SEND_ACTION = "com.txznet.txz.nav.comm.send";
	/**
	 * Seeded once from routeStyleSetting when the instance is built and afterwards changed only by
	 * setAvailable; isAvailable ORs it with a fresh read of that same setting.
	 */
	boolean available = SettingsPreferences.routeStyleSetting.get();

	/**
	 * Common exit for every outgoing broadcast: when isAvailable is false the intent is dropped
	 * and only a debug line is logged, so callers never need to check availability themselves.
	 */
	private void sendIntent(int keyType, Intent intent) {
		if (!isAvailable()) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL, " -->> " + ", this = " + this + ", 同行者能力不可用！ ");
			}
			return;
		}
		// The receiver reads KEY_TYPE to tell messages apart, so it is written here and not by
		// each builder.
		intent.putExtra(KEY.KEY_TYPE, keyType);
		intent.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
		// setFlags replaces all existing flags rather than adding to them, so this call decides
		// the final flags; FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that are in
		// the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logSent(intent);
		// Sends through the main activity, so it needs that activity to exist when any send method
		// runs.
		GlobalUtil.getMainActivity().sendBroadcast(intent);
	}

	/** 地图控制 */
	private void handleMapControl(int type, int operate) {
		// Two-level dispatch on type then operate; any unknown pair, e.g. type 2 with operate 3,
		// falls through every default and does nothing, with no error logged.
		switch (type) {
		case 1:// 语音播报
			switch (operate) {
			case 1:
				VoiceControlManager.InstanceHolder.INSTANCE.setSoundEnabled(true);
				break;
			case 2:
				VoiceControlManager.InstanceHolder.INSTANCE.setSoundEnabled(false);
				break;
			default:
				break;
			}
			break;
		case 2:// 指南针
			switch (operate) {

			case 1:
				VoiceControlManager.InstanceHolder.INSTANCE.setCompassVisible(true);
				break;
			case 2:
				VoiceControlManager.InstanceHolder.INSTANCE.setCompassVisible(false);
				break;
			default:
				break;
			}
			break;
		case 3:// 视角
			switch (operate) {
			case 1:
				VoiceControlManager.InstanceHolder.INSTANCE.setLockMode(LockMapMode.LOCK);
				break;
			case 2:
				VoiceControlManager.InstanceHolder.INSTANCE.setLockMode(LockMapMode.HEAD_UP_2D);
				break;
			case 3:
				VoiceControlManager.InstanceHolder.INSTANCE.setLockMode(LockMapMode.HEAD_UP_3D);
				break;
			default:
				break;
			}
			break;
		case 4:
			switch (operate) {
			case 1:
			case 2:
			case 3:
				// For type 4 the operate code itself is the pitch argument, so operate 2 calls
				// setPitch(2); values outside 1 to 3 are ignored.
				VoiceControlManager.InstanceHolder.INSTANCE.setPitch(operate);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/** 选择并显示poi点  */
	private void handlePoi(String poiName, Object lat, Object lon, int dev, int style) {
		// The branch is picked by the runtime type of lat, and lon is cast to that same type;
		// string and double coordinates both become ints through GISUtils.castToInt before the POI
		// is selected. Any other type, including a missing extra, logs a KEY_NAVICAR_POI error and
		// selects nothing.
		Poi poi = new Poi();
		poi.setName(poiName);
		if (lat instanceof String) {
			poi.setLon(GISUtils.castToInt((String) lon));
			poi.setLat(GISUtils.castToInt((String) lat));
		} else if (lat instanceof Double) {
			poi.setLon(GISUtils.castToInt(((Double) lon).doubleValue()));
			poi.setLat(GISUtils.castToInt(((Double) lat).doubleValue()));
		} else {
			logError(KEY.KEY_NAVICAR_POI);
			return;
		}
		VoiceControlManager.InstanceHolder.INSTANCE.selectPoi(poi);
	}

	/** 取消路线规划 */
	private void handleRouteCancel() {
		// Cancelling route planning is carried out by calling start() on the manager.
		VoiceControlManager.InstanceHolder.INSTANCE.start();

	}

	/** 停止导航 */
	private void handleNaviStop() {
		VoiceControlManager.InstanceHolder.INSTANCE.reset();

	}

	/** 是否支持导航 */
	private void handleNaviType(int naviType) {
		boolean result = false;
		// Maps each NAVI_TYPE code to the argument passed to isEnabled, e.g. NAVI_TYPE_MULTI (3)
		// queries isEnabled(8); an unknown code leaves result false.
		switch (naviType) {
		case KEY.NAVI_TYPE_REAL:// 实时导航
			result = VoiceControlManager.InstanceHolder.INSTANCE.isEnabled(0);
			break;
		case KEY.NAVI_TYPE_WALK:// 步行导航
			result = VoiceControlManager.InstanceHolder.INSTANCE.isEnabled(1);
			break;
		case KEY.NAVI_TYPE_MULTI:// 多目的地导航
			result = VoiceControlManager.InstanceHolder.INSTANCE.isEnabled(8);
			break;
		case KEY.NAVI_TYPE_EBIKE:// 电动车导航
			result = VoiceControlManager.InstanceHolder.INSTANCE.isEnabled(2);
			break;
		case KEY.NAVI_TYPE_EBIKE_SIM:// 电动车模拟导航
			result = VoiceControlManager.InstanceHolder.INSTANCE.isEnabled(4);
			break;
		case KEY.NAVI_TYPE_SIMULATION:// 模拟导航
			result = VoiceControlManager.InstanceHolder.INSTANCE.isEnabled(16);
			break;
		default:
			break;
		}
		// Nothing is sent back either way; a false result, whether from an unsupported or an
		// unknown type, only produces a debug log.
		if (!result) {
			logError(KEY.KEY_NAVICAR_NAVITYPE);
		}

	}

	/** 添加家或公司 */
	private void handleAddPoi(PoiExtras e) {
		Poi poi = new Poi();
		poi.setName(e.poiName);
		poi.setAddress(e.address);
		poi.setLat(e.lat);
		poi.setLon(e.lon);
		// locatePoi receives the category and type from the intent; a false return is only logged,
		// with no reply broadcast.
		if (!VoiceControlManager.InstanceHolder.INSTANCE.locatePoi(poi, e.category, e.type)) {
			logError(KEY.KEY_NAVICAR_ADDPOI);
		}
	}

	/** 在地图上显示家或公司 */
	private void handleSetPoi(PoiExtras e) {
		Poi poi = new Poi();
		poi.setName(e.poiName);
		poi.setLat(e.lat);
		poi.setLon(e.lon);
		if (!VoiceControlManager.InstanceHolder.INSTANCE.addPoi(poi, e.type)) {
			logError(KEY.KEY_NAVICAR_SETPOI);
		}

	}

	/** 设置为全览、跟车模式 */
	private void handleNaviShow(int show) {
		// Accepted only while navigating and only for show values 1 or 2, which are passed to
		// setMode unchanged.
		if (!NaviStatus.NAVIGATING.isActive() || (show != 1 && show != 2)) {
			logError(KEY.KEY_NAVICAR_SHOW);
			return;
		}
		VoiceControlManager.InstanceHolder.INSTANCE.setMode(show);
	}

	/** 地图锁定、解锁 */
	private void handleMute(int mute) {
		if (mute != 1 && mute != 2) {
			logError(KEY.KEY_NAVICAR_MUTE);
			return;
		}
		// Inverted mapping: mute 1 calls setMapLocked(false) and mute 2 calls setMapLocked(true).
		VoiceControlManager.InstanceHolder.INSTANCE.setMapLocked(mute == 1 ? false : true);
	}

	/** 当前导航状态 */
	private void handleNaviStatus(int type) {
		if (type == 1) {// 前后台状态
			// Foreground or background is reported as state 3 or 4 through the same path as
			// sendState, so it stays inside the 1 to 11 range sendState2 accepts.
			int state = GlobalUtil.isBackGround() ? 4 : 3;
			sendState2(state);
		} else if (type == 2) {// 导航状态
			// SOURCE_APP and the flags set here are written again inside sendIntent, so the later
			// values are the ones that count.
			Intent intent = new Intent(RECV_ACTION);
			intent.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
			intent.putExtra("naviStatus", VoiceControlManager.InstanceHolder.INSTANCE.isActive());
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendIntent(KEY.KEY_NAVICAR_STATUS, intent);
		} else {
			logError(KEY.KEY_NAVICAR_STATUS);
		}
	}

	/** 显示车将方式  */
	private void handleDisplayMode(int type) {
		// The codes are swapped: incoming type 1 becomes display mode 2 and type 2 becomes mode 1.
		if (type == 1) {
			VoiceControlManager.InstanceHolder.INSTANCE.setDisplayMode(2);
		} else if (type == 2) {
			VoiceControlManager.InstanceHolder.INSTANCE.setDisplayMode(1);
		} else {
			logError(KEY.KEY_DISPLAYMODE);
		}
	}

	/** 请求获取当前导航状态 */
	private void sendPing() {
		// The ping reply carries no payload of its own; sendIntent adds only KEY_TYPE and
		// SOURCE_APP.
		Intent intent = new Intent(RECV_ACTION);
		sendIntent(KEY.KEY_NAVICAR_PING, intent);
	}

	/** 返回当前导航类型 */
	private void sendNaviStatus() {
		// Checked in order REAL_NAVI, NAVI_WALK, GROUP_NAVI, so if several are active the first
		// wins; navigating with none of them active also reports 0.
		int naviType = 0;// 0：不在导航中 1：实时导航 2：步行导航 3：多目的导航 
		if (NaviStatus.NAVIGATING.isActive()) {
			if (NaviStatus.REAL_NAVI.isActive()) {
				naviType = 1;
			} else if (NaviStatus.NAVI_WALK.isActive()) {
				naviType = 2;
			} else if (NaviStatus.GROUP_NAVI.isActive()) {
				naviType = 3;
			}
		}
		Intent intent = new Intent(RECV_ACTION);
		intent.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
		intent.putExtra("naviStatus", VoiceControlManager.InstanceHolder.INSTANCE.isActive());
		intent.putExtra("naviType", naviType); 
		intent.putExtra("simulating", NaviStatus.SIMULATING.isActive());
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendIntent(KEY.KEY_NAVI_STATE, intent);
	}

	/** 单例 */
	public static final class InstanceHolder {
		/**
		 * Alias of SingletonHolder.INSTANCE, so both holders and getInstance return the same
		 * object.
		 */
		public static final VoiceNaviReceiver INSTANCE = SingletonHolder.INSTANCE;
	}

	public static final class SingletonHolder {
		/**
		 * Created the first time SingletonHolder is touched, and creating it registers it as the
		 * map status listener through the constructor.
		 */
		public static final VoiceNaviReceiver INSTANCE = new VoiceNaviReceiver();
	}

	/** getInstance */
	public static VoiceNaviReceiver getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/** 广播内容 */
	private void logReceived(@Nullable Intent intentSource) {
		// The whole dump is built only when debug logging is on for VOICE_CONTROL, so normal runs
		// pay no string cost.
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder(" 收到的广播内容：\r\n");
			if (intentSource == null) {
				builder.append("intentSource 为空");
			} else {
				builder.append("action:");
				builder.append(intentSource.getAction());
				builder.append(";");
				Bundle extras = intentSource.getExtras();
				builder.append("extra:");
				for (String key : extras.keySet()) {
					builder.append(key + "=" + extras.get(key) + ";  ");
				}
			}
			Log.i(LogTag.VOICE_CONTROL, builder.toString());
		}
	}

	/** 客户端发送的广播内容 */
	private void logSent(@NonNull Intent intentOut) {
		// Lists the action, every extra and the numeric flags of the finished intent just before
		// it is broadcast.
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder("out 客户端发送的广播内容：\r\n");
			builder.append("action:");
			builder.append(intentOut.getAction());
			builder.append(";");
			Bundle extras = intentOut.getExtras();
			builder.append("extra:");
			for (String key : extras.keySet()) {
				builder.append(key + "=" + extras.get(key) + ";  ");
			}
			builder.append("flags:" + intentOut.getFlags());
			Log.i(LogTag.VOICE_CONTROL, builder.toString());
		}
	}

	/**
	 * 异常提示：可能参数错误或其他原因。
	 * @param keyType keyType（要发送广播的code）
	 */
	private void logError(int keyType) {
		// Used for every rejected or unsupported command; it only logs and never sends a reply to
		// the other side.
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL, " -->> " + ", this = " + this + ", keyType = " + keyType + "参数错误。");
		}
	}

	/** KEY */
	interface KEY {

		/** 广播标识 */
		String KEY_TYPE = "KEY_TYPE";
		/** 发送 */
		int KEY_NAVICAR_SEND_INFO = 10000;
		/** 状态通知 */
		int KEY_NAVICAR_STATE = 10001;
		/** 地图控制 */
		int KEY_NAVICAR_MAPCTRL = 10002;
		/** 选则并显示poi点 */
		int KEY_NAVICAR_POI = 10003;
		/** 取消路线规划 */
		int KEY_NAVICAR_ROUTECANCEL = 10004;
		/** 停止导航 */
		int KEY_NAVICAR_BACK = 10005;
		/** 是否支持导航 */
		int KEY_NAVICAR_NAVITYPE = 10006;
		/** 添加家或公司 */
		int KEY_NAVICAR_ADDPOI = 10007;
		/** 发送poi */
		int KEY_NAVICAR_SEND_POI = 10008;
		/** 在地图上显示家或公司 */
		int KEY_NAVICAR_SETPOI = 10009;
		/** 设置为全览、跟车模式 */
		int KEY_NAVICAR_SHOW = 10010;
		/** 地图锁定、解锁 */
		int KEY_NAVICAR_MUTE = 10011;
		/** 当前导航状态 */
		int KEY_NAVICAR_STATUS = 10013;
		/** 更改显示车将方式 */
		int KEY_DISPLAYMODE = 10014;
		/** 请求获取当前导航状态 */
		int KEY_NAVICAR_PING = 10015;
		/** 路线规划成功 */
		int KEY_NAVICAR_ROUTE_SUCCESS = 10016;
		/** 返回当前导航类型 */
		int KEY_NAVI_STATE = 99999;
		/** poi类型，默认0 */
		String TYPE = "TYPE";
		/** 经度   */
		String LON = "LON";
		/** 纬度 */
		String LAT = "LAT";
		/** 名称   */
		String POINAME = "POINAME";
		/** 分类  */
		String CATEGORY = "CATEGORY";
		/** 地址 */
		String ADDRESS = "ADDRESS";
		/** poi图标 */
		String STYLE = "STYLE";
		String DEV = "DEV";
		/** 地图控制（type）：语音播报、指南针、视角 */
		String EXTRA_TYPE = "EXTRA_TYPE";
		/** 地图控制（operate）：开启、关闭 */
		String EXTRA_OPERATE = "EXTRA_OPERATE";
		/** 当前导航状态（type）：前后台 、 导航 */
		String EXTRA_STATE = "EXTRA_STATE";
		/** 导航类型 */
		String NAVI_TYPE = "NAVI_TYPE";
		/** 设置为全览、跟车模式 */
		String EXTRA_SHOW = "EXTRA_SHOW";
		/** 地图锁定、解锁 */
		String EXTRA_MUTE = "EXTRA_MUTE";
		/** 路线规划(起点纬度) */
		String FROM_POI_LAT = "fromPoiLat";
		/** 路线规划(起点经度) */
		String FROM_POI_LNG = "fromPoiLng";
		/** 路线规划 (终点纬度) */
		String TO_POI_LAT = "toPoiLat";
		/** 路线规划 (终点经度) */
		String TO_POI_LNG = "toPoiLng";
		/** 路线规划 (起点地址) */
		String FROM_POI_ADDR = "fromPoiAddr";
		/** 路线规划 (起点名称) */
		String FROM_POI_NAME = "fromPoiName";
		/** 路线规划 (终点地址) */
		String TO_POI_ADDR = "toPoiAddr";
		/** 路线规划 (终点名称) */
		String TO_POI_NAME = "toPoiName";
		/** 路线规划 (城市） */
		String TO_POI_CITY = "toCity";
		/** 路线距离 */
		String KEY_TOTAL_ROUTE_LENGTH = "totalDistance";
		/** 路线所需总时间 */
		String KEY_TOTAL_ROUTE_TIME = "totalTime";
		/**
		 * Codes read from the NAVI_TYPE extra by handleNaviType; they are a separate numbering
		 * from the naviType values sendNaviStatus reports.
		 */
		int NAVI_TYPE_REAL = 1;
		int NAVI_TYPE_WALK = 2;
		int NAVI_TYPE_MULTI = 3;
		int NAVI_TYPE_EBIKE = 4;
		int NAVI_TYPE_EBIKE_SIM = 5;//模拟电动车导航
		int NAVI_TYPE_SIMULATION = 6;// 模拟汽车导航  

	}

	/**
	 * Parses the home or office fields shared by the ADDPOI and SETPOI commands; category and type
	 * default to 0 when absent.
	 */
	class PoiExtras {
		int category;
		String poiName;
		String address;
		int lat;
		int lon;
		int type;

		public PoiExtras(Intent intent) {
			category = intent.getIntExtra(KEY.CATEGORY, 0);
			poiName = intent.getStringExtra(KEY.POINAME);
			address = intent.getStringExtra(KEY.ADDRESS);
			// Coordinates may arrive as a String or a Double; any other type or a missing extra
			// leaves lat or lon at 0.
			Object lat_ = intent.getExtras().get(KEY.LAT);
			if (lat_ instanceof String) {
				lat = GISUtils.castToInt((String) lat_);
			} else if (lat_ instanceof Double) {
				lat = GISUtils.castToInt(((Double) lat_).doubleValue());
			}
			Object lon_ = intent.getExtras().get(KEY.LON);
			if (lon_ instanceof String) {
				lon = GISUtils.castToInt((String) lon_);
			} else if (lon_ instanceof Double) {
				lon = GISUtils.castToInt(((Double) lon_).doubleValue());
			}
			type = intent.getIntExtra(KEY.TYPE, 0);
		}
	}

	// ── InteractionListener ──────────────────────────────

	@Override
	public void sendState(int state) {
		// Entry point for state updates pushed by VoiceControlManager, which reaches this object
		// because registerListener installed it.
		sendState2(state);

	}

	/**
	 * Private so the holder classes are the only way to get the instance, which keeps exactly one
	 * listener registered.
	 */
	private VoiceNaviReceiver() {
		registerListener();
	}

	@Override
	public boolean isAvailable() {
		// True if either the live setting or the field is set, so setAvailable(false) has no
		// effect while the setting reads true.
		return SettingsPreferences.routeStyleSetting.get() || available;
	}

	@Override
	public void setAvailable(boolean available) {
		// Changes only the field; the setting is still read on every check.
		this.available = available;
	}

	@Override
	public void registerListener() {
		// Replaces whatever map status listener the manager held with this instance.
		VoiceControlManager.InstanceHolder.INSTANCE.setMapStatusListener(this);
	}

	public void reset() {

	}

	private void sendState2(int state) {
		// Codes outside 1 to 11 are dropped silently, e.g. state 0 or 12 sends nothing.
		if (state < 1 || state > 11) {
			return;
		}
		Intent intent = new Intent(RECV_ACTION);
		intent.putExtra(KEY.EXTRA_STATE, state);
		sendIntent(KEY.KEY_NAVICAR_STATE, intent);
	}

	public void sendRouteInfo() {
		// Sends only while navigating; otherwise the call is a no-op.
		if (NaviStatus.NAVIGATING.isActive()) {
			Intent intent = new Intent(RECV_ACTION);
			RouteInfo2 routeInfo2 = NaviController.InstanceHolder.INSTANCE.getRouteInfo();
			RoutePoisInfo routePoisInfo = routeInfo2.getRoutePoisInfo();
			
			// Without route POI info nothing is sent; getRouteInfo itself is used without a null
			// check.
			if (routePoisInfo==null) {
				return;
			}
			intent.putExtra(VoiceNaviReceiver.KEY.FROM_POI_LAT, routePoisInfo.getStartPoi().getLatSource());
			intent.putExtra(VoiceNaviReceiver.KEY.FROM_POI_LNG, routePoisInfo.getStartPoi().getLonSource());
			intent.putExtra(VoiceNaviReceiver.KEY.TO_POI_LAT, routePoisInfo.getEndPoi().getLatSource());
			intent.putExtra(VoiceNaviReceiver.KEY.TO_POI_LNG, routePoisInfo.getEndPoi().getLonSource());
			intent.putExtra(VoiceNaviReceiver.KEY.FROM_POI_ADDR, routePoisInfo.getStartPoi().getAddress());
			intent.putExtra(VoiceNaviReceiver.KEY.FROM_POI_NAME, routePoisInfo.getStartPoi().getName());
			intent.putExtra(VoiceNaviReceiver.KEY.TO_POI_ADDR, routePoisInfo.getEndPoi().getAddress());
			intent.putExtra(VoiceNaviReceiver.KEY.TO_POI_NAME, routePoisInfo.getEndPoi().getName());
			intent.putExtra(VoiceNaviReceiver.KEY.TO_POI_CITY, routePoisInfo.getEndPoi().getCity());
			intent.putExtra(VoiceNaviReceiver.KEY.KEY_TOTAL_ROUTE_LENGTH, routeInfo2.getLength());
			intent.putExtra(VoiceNaviReceiver.KEY.KEY_TOTAL_ROUTE_TIME, routeInfo2.getEstimateTime());
			sendIntent(KEY.KEY_NAVICAR_ROUTE_SUCCESS, intent);
		}
	}

	/**
	 * Order matters: the availability check runs first, then the intent is logged, then the
	 * background filter, then dispatch by KEY_TYPE, which defaults to 0 and ends in logError.
	 */
	public void onReceive(Intent intent) {
		if (!isAvailable()) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL, " -->> " + ", this = " + this + ", 同行者能力不可用! ");
			}
			return;
		}
		logReceived(intent);
		int keyType = intent.getIntExtra(VoiceNaviReceiver.KEY.KEY_TYPE, 0);
		// While the app is in the background every command is refused except stop navigation,
		// ping, and a status query with EXTRA_TYPE 1, so the other side can still stop guidance or
		// learn the app's foreground state.
		if (keyType != KEY.KEY_NAVICAR_BACK && keyType != KEY.KEY_NAVICAR_PING
				&& !(keyType == KEY.KEY_NAVICAR_STATUS && intent.getIntExtra(KEY.EXTRA_TYPE, 0) == 1)
				&& GlobalUtil.isBackGround()) {
			logError(keyType);
			return;
		}
		// A chain of equality tests on keyType; codes that only this class sends, such as
		// KEY_NAVICAR_SEND_INFO, have no branch and are logged as errors if received.
		if (keyType == KEY.KEY_NAVICAR_MAPCTRL) {// 地图控制
			handleMapControl(intent.getIntExtra(KEY.EXTRA_TYPE, 0), intent.getIntExtra(KEY.EXTRA_OPERATE, 0));
		} else if (keyType == KEY.KEY_NAVICAR_POI) {// 选则并显示poi点
			handlePoi(intent.getStringExtra(KEY.POINAME), intent.getExtras().get(KEY.LAT), intent.getExtras().get(KEY.LON),
					intent.getIntExtra(KEY.DEV, 0),
					intent.getIntExtra(KEY.STYLE, -1));
		} else if (keyType == KEY.KEY_NAVICAR_ROUTECANCEL) {// 取消路线规划
			handleRouteCancel();
		} else if (keyType == KEY.KEY_NAVICAR_BACK) {// 停止导航
			handleNaviStop();
		} else if (keyType == KEY.KEY_NAVICAR_NAVITYPE) {// 是否支持导航
			handleNaviType(intent.getIntExtra(KEY.NAVI_TYPE, 0));
		} else if (keyType == KEY.KEY_NAVICAR_ADDPOI) {// 添加家或公司
			handleAddPoi(new PoiExtras(intent));
		} else if (keyType == KEY.KEY_NAVICAR_SETPOI) {// 在地图上显示家或公司
			handleSetPoi(new PoiExtras(intent));
		} else if (keyType == KEY.KEY_NAVICAR_SHOW) {// 设置为全览、跟车模式
			handleNaviShow(intent.getIntExtra(KEY.EXTRA_SHOW, 0));
		} else if (keyType == KEY.KEY_NAVICAR_MUTE) {// 地图锁定、解锁
			handleMute(intent.getIntExtra(KEY.EXTRA_MUTE, 0));
		} else if (keyType == KEY.KEY_NAVICAR_STATUS) {// 当前导航状态
			handleNaviStatus(intent.getIntExtra(KEY.EXTRA_TYPE, 0));
		} else if (keyType == KEY.KEY_DISPLAYMODE) {// 更改显示车将方式
			handleDisplayMode(intent.getIntExtra(KEY.EXTRA_TYPE, 0));
		} else if (keyType == KEY.KEY_NAVICAR_PING) {// 请求获取当前导航状态
			sendPing();
		} else if (keyType == KEY.KEY_NAVI_STATE) {// 返回当前导航类型
			sendNaviStatus();
		} else {
			logError(keyType);
		}

	}

	/**
	 * Builds one guidance snapshot from the navigation event; unlike the other senders it checks
	 * availability first, so no bean is built when the feature is off.
	 */
	public void sendDirection(NaviDataChangeEventInfo naviDataInfo) {
		if (isAvailable()) {
			DirectionBean directionBean = new DirectionBean();
			// 限速
			directionBean.currentLimitedSpeed = naviDataInfo.getSpeedLimit();
			directionBean.currentRoadName = naviDataInfo.getRoadName();
			// Adding 0.5 before the int cast rounds to the nearest whole number, e.g. 59.6 km/h
			// becomes 60.
			directionBean.currentSpeed = (int)(naviDataInfo.getSpeedKmh() + 0.5);// 四舍五入
			directionBean.dirDistance = naviDataInfo.getDistanceToTurn();
			directionBean.fillDirection(naviDataInfo.getTurnIcon());
			// dirTime is filled only for positive speed, which avoids dividing by zero; when
			// stopped it keeps whatever default DirectionBean gives it.
			if (naviDataInfo.getSpeedKmh() > 0) {
				// Dividing km/h by 3.6 gives metres per second, so a distance of 500 at 72 km/h
				// (20 m/s) gives 25.
				directionBean.dirTime = (int)(directionBean.dirDistance / (naviDataInfo.getSpeedKmh() / 3.6f));
			}
			directionBean.nextRoadName = naviDataInfo.getNextRoadName();
			directionBean.remainDistance = naviDataInfo.getRemainingDistance();
			directionBean.remainTime = naviDataInfo.getRemainingTime();
			directionBean.totalDistance = naviDataInfo.getRouteLength();// 路线的总长度
			// Total time comes from the controller's current route rather than from the event.
			directionBean.totalTime = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getEstimateTime();
			Intent intent = new Intent(RECV_ACTION);
			directionBean.fillData(intent);
			sendIntent(KEY.KEY_NAVICAR_SEND_INFO, intent);
		}
	}

	/**
	 * Carries the same CATEGORY, POINAME, ADDRESS, LAT, LON and TYPE keys that PoiExtras reads,
	 * with the coordinates taken from the POI's source values.
	 */
	public void sendPoi(Poi poi, int category, int type) {
		Intent intent = new Intent(RECV_ACTION);
		intent.putExtra(VoiceNaviReceiver.KEY.CATEGORY, category);
		intent.putExtra(VoiceNaviReceiver.KEY.POINAME, poi.getName());
		intent.putExtra(VoiceNaviReceiver.KEY.ADDRESS, poi.getAddress());
		intent.putExtra(VoiceNaviReceiver.KEY.LAT, poi.getLatSource());
		intent.putExtra(VoiceNaviReceiver.KEY.LON, poi.getLonSource());
		intent.putExtra(VoiceNaviReceiver.KEY.TYPE, type);
		sendIntent(KEY.KEY_NAVICAR_SEND_POI, intent);
	}

}

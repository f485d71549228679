/*
 * Connects this navigation app with other apps through broadcasts. dispatchIntent reads the
 * integer KEY_TYPE of an incoming intent and routes it to a handler that drives
 * VoiceControlManager. The send methods build reply intents on the RECV action and pass them all
 * through sendBroadcast3. The singleton registers itself with VoiceControlManager as the
 * map-status listener when it is created, so map states arrive through sendState. Every dispatch
 * and every send is gated by isAvailable. Failures are never reported to the calling app; they
 * only reach the debug log through logError.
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

public class InteractionManager implements InteractionListener {

	/**
	 * @category 内部类封装进出参数
	 */
	class InteractionRequest {
		int category;
		String poiName;
		String address;
		int lat, lon;// GISUtils.castToInt(string)
		int type;

		/**
		 * Parses the POI extras shared by key types 10007 and 10009. Coordinates may arrive as
		 * String or Double and are converted with GISUtils.castToInt; any other type or a missing
		 * key leaves lat or lon at 0.
		 */
		public InteractionRequest(Intent intent) {
			category = intent.getIntExtra("CATEGORY", 0);
			poiName = intent.getStringExtra("POINAME");
			address = intent.getStringExtra("ADDRESS");
			Object latObj = intent.getExtras().get("LAT");
			if (latObj instanceof String) {
				lat = GISUtils.castToInt((String) latObj);
			} else if (latObj instanceof Double) {
				lat = GISUtils.castToInt(((Double) latObj).doubleValue());
			}

			Object lonObj = intent.getExtras().get("LON");
			if (lonObj instanceof String) {
				lon = GISUtils.castToInt((String) lonObj);
			} else if (lonObj instanceof Double) {
				lon = GISUtils.castToInt(((Double) lonObj).doubleValue());
			}
			type = intent.getIntExtra("TYPE", 0);
		}
	}

	public static final String broadcastSendAction = "MAPBAR_INTERACTION_BROADCAST_SEND";
	/**
	 * Every reply and state broadcast built in this class uses this action.
	 */
	static final String broadcastRecvAction = "MAPBAR_INTERACTION_BROADCAST_RECV";

	boolean available = true;
	{
		// Runs after the field initializer and before the constructor body, so the preference
		// value replaces the default true.
		available = SettingsPreferences.routeStyleSettingTwo.get();
	}

	/** @category 服务/broadcastRecvAction 状态码 */
	enum InteractionErrorCode {

		/** 未知 */
		UNKNOWN(10100),
		/** 图吧导航第三方调用能力不可用 */
		INABILITY(10000),
		/** 正常 */
		OK(10001),

		/** 结果错误 */
		RESULT_ERROR(10102),
		/** 图吧导航处于后台 */
		ISNOTFOREGROUND(10003),
		/** 广播SEND Intent 参数错误 */
		PARAMETER_ERROR(10004);

		/**
		 * Only the code field is read, in logError; the key type logged next to it is passed in
		 * separately.
		 */
		private InteractionErrorCode(int code) {
			this.code = code;
		}

		int code;

	}

	private InteractionManager() {
		// Registering in the constructor means the first getInstance call is what links this
		// object to VoiceControlManager.
		registerListener();
	}

	private static final class InteractionHolder {
		private static final InteractionManager instance = new InteractionManager();
	}

	public static InteractionManager getInstance() {
		return InteractionHolder.instance;
	}

	public void reset() {
	}

	/**
	 * 发送广播
	 * @param keyType
	 *            KEY_TYPE
	 * @param intent
	 */
	private void sendBroadcast3(int keyType, Intent intent) {
		// When the bridge is unavailable nothing is sent; the call is only logged.
		if (!isAvailable()) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL, " -->> , this = "
						+ this + ", 图吧外部指令能力不可用！ ");
			}
			return;
		}
		intent.putExtra("KEY_TYPE", keyType);
		intent.putExtra("SOURCE_APP",
				GlobalUtil.getContext().getString(R.string.app_name));
		// setFlags replaces any flags set earlier on the intent, so callers that set their own
		// flags end up with this same value.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logSent(intent);

		GlobalUtil.getMainActivity().sendBroadcast(intent);
	}

	/**
	 * @category 地图控制
	 */
	private void handleMapControl(int type, int operate) {

		// Unknown type or operate values fall through silently, with no logError, unlike most
		// other handlers.
		switch (type) {
		case 1:// 声音控制
			switch (operate) {
			case 1:
				VoiceControlManager.SingletonHolder.instance.setSoundEnabled(true);
				break;
			case 2:
				VoiceControlManager.SingletonHolder.instance.setSoundEnabled(false);
				break;
			default:
				break;
			}
			break;
		case 2:// 指南针控制
			switch (operate) {
			case 1:
				VoiceControlManager.SingletonHolder.instance.setCompassVisible(true);
				break;
			case 2:
				VoiceControlManager.SingletonHolder.instance.setCompassVisible(false);
				break;
			default:
				break;
			}
			break;
		case 3:// 跟踪控制
			switch (operate) {
			case 1:
				VoiceControlManager.SingletonHolder.instance.setLockMode(LockMapMode.LOCK);
				break;
			case 2:
				VoiceControlManager.SingletonHolder.instance.setLockMode(LockMapMode.HEAD_UP_2D);
				break;
			case 3:
				VoiceControlManager.SingletonHolder.instance.setLockMode(LockMapMode.HEAD_UP_3D);
				break;
			default:
				break;
			}
			break;
		case 4:// 俯仰区控制

			switch (operate) {
			case 1:
			case 2:
			case 3:
				// operate values 1 to 3 are passed through unchanged as the pitch value.
				VoiceControlManager.SingletonHolder.instance.setPitch(operate);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @category 显示poi
	 */
	private void showPoi(String name, Object lat, Object lon, int dev, int style) {
		Poi poi = new Poi();
		poi.setName(name);
		// The type of lat decides how both coordinates are cast, so lat and lon must arrive with
		// the same type. Anything other than String or Double is logged as a parameter error, and
		// no POI is selected.
		if (lat instanceof String) {
			poi.setLon(GISUtils.castToInt((String) lon));
			poi.setLat(GISUtils.castToInt((String) lat));
		} else if (lat instanceof Double) {
			poi.setLon(GISUtils.castToInt((Double)lon));
			poi.setLat(GISUtils.castToInt((Double) lat));
		}else{
			logError(10003, InteractionErrorCode.PARAMETER_ERROR);
			return;
		}
		VoiceControlManager.SingletonHolder.instance.selectPoi(poi );
	}

	/**
	 * @category 执行路径规划
	 */
	private void handleRouteQuery() {
		VoiceControlManager.SingletonHolder.instance.start();
	}

	/**
	 * @category 清除路径规划结果
	 */
	private void handleRouteClear() {
		VoiceControlManager.SingletonHolder.instance.reset();
	}

	/**
	 * 设置规划路线的方式
	 */
	private void handleNaviType(int type) {
		boolean ret = false;
		// Maps NAVI_TYPE to the argument of isEnabled: 1→0, 2→1, 3→8, 4→2, 5→4, 6→16. Any other
		// type leaves ret false and is logged as a result error.
		switch (type) {

		case 1:

			ret = VoiceControlManager.SingletonHolder.instance.isEnabled(0);
			break;
		case 2:

			ret = VoiceControlManager.SingletonHolder.instance.isEnabled(1);
			break;
		case 3:
			ret = VoiceControlManager.SingletonHolder.instance.isEnabled(8);
			break;
		case 4:
			ret = VoiceControlManager.SingletonHolder.instance.isEnabled(2);
			break;
		case 5:
			ret = VoiceControlManager.SingletonHolder.instance.isEnabled(4);
			break;
		case 6:
			ret = VoiceControlManager.SingletonHolder.instance.isEnabled(16);

			break;
		default:
			break;
		}
		if (!ret) {
			logError(10006, InteractionErrorCode.RESULT_ERROR);
		}

	}

	/**
	 * @category 设置某关键点POI 如到达，经过点
	 */
	private void handleAddRoutePoi(InteractionRequest request) {

		Poi poi = new Poi();
		poi.setName(request.poiName );
		poi.setAddress(request.address );
		poi.setLat(request.lat );
		poi.setLon( request.lon);

		// category and type come straight from the intent extras and default to 0.
		boolean ret = VoiceControlManager.SingletonHolder.instance.locatePoi(poi, request.category, request.type);
		if (!ret) {
			logError(10007, InteractionErrorCode.RESULT_ERROR);
		}
	}

	/**
	 * @category 某关键点 如,终点,起点
	 */
	private void handleSetPoi(InteractionRequest request) {

		Poi poi = new Poi();
		poi.setName(request.poiName );
		poi.setLat(request.lat );
		poi.setLon( request.lon);

		boolean ret = VoiceControlManager.SingletonHolder.instance.addPoi(poi, request.type);
		if (!ret) {
			logError(10009, InteractionErrorCode.RESULT_ERROR);
		}
	}

	/**
	 * 显示导航/非导航
	 */
	private void handleShow(int mode) {
		// The request is accepted only while navigating and only for mode 1 or 2; everything else
		// is logged.
		if (NaviStatus.NAVIGATING.isActive() && (mode == 1 || mode == 2)) {
			VoiceControlManager.SingletonHolder.instance.setMode(mode);
		} else {
			logError(10010, InteractionErrorCode.PARAMETER_ERROR);
		}
	}

	/**
	 * 静音控制
	 */
	private void handleMute(int mode) {
		if (mode == 1 || mode == 2) {
			// Mode 1 passes false and mode 2 passes true.
			VoiceControlManager.SingletonHolder.instance.setMapLocked(!(mode == 1));
		} else {
			logError(10011, InteractionErrorCode.PARAMETER_ERROR);
		}
	}

	/**
	 * @category 导航状态查询信息
	 */
	private void handleNaviStatusRequest(int type) {
		if (type == 1) {// 是否在前台
			// Answers with state 4 when in the background and 3 when in the foreground; both lie
			// within the 1 to 11 range that sendStateBroadcast accepts. This is the only 10013
			// request that dispatchIntent lets through while in the background.
			sendStateBroadcast(GlobalUtil.isBackGround() ? 4 : 3);
		} else if (type == 2) {// 是否在导航
			Intent response = new Intent(broadcastRecvAction);

			response.putExtra("SOURCE_APP",
					GlobalUtil.getContext().getString(R.string.app_name));

			response.putExtra("naviStatus",
					VoiceControlManager.SingletonHolder.instance.isActive());
			response.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			// The flags set above are set again in sendBroadcast3 with the same value.
			sendBroadcast3(10013, response);
		} else {
			logError(10013,
					InteractionErrorCode.PARAMETER_ERROR);
		}
	}
	
	/**
	 * @category 操作View切换
	 */
	private void handleSwitchView(int type) {
		if (type == 1) {
			// The values are crossed: type 1 selects display mode 2 and type 2 selects mode 1.
			VoiceControlManager.SingletonHolder.instance.setDisplayMode(2);
		} else if (type == 2) {
			VoiceControlManager.SingletonHolder.instance.setDisplayMode(1);
		} else {
			logError(10014,
					InteractionErrorCode.PARAMETER_ERROR);
		}
	}

	/**
	 * @category 无需参数，告知发送方处于前台、激活、可用
	 */
	private void sendAck() {
		sendBroadcast3(10015,new Intent(broadcastRecvAction));
	}

	/**
	 * @category 应答当前导航状态，处于前台、激活、可用，用于调用方调用其他的直接指令
	 */
	private void sendNaviStatus() {
		// naviType stays 0 unless navigating. While navigating, it also stays 0 when none of the
		// three sub-states is active.
		int naviType = 0;// 不导航
		if (NaviStatus.NAVIGATING.isActive()) {
			if (NaviStatus.REAL_NAVI.isActive()) {
				naviType = 1;// 实际导航
			} else if (NaviStatus.NAVI_WALK.isActive()) {
				naviType = 2;// 步行导航
			} else if (NaviStatus.GROUP_NAVI.isActive()) {
				naviType = 3;// 组队导航
			}
		}

		Intent response = new Intent(broadcastRecvAction);

		response.putExtra("SOURCE_APP",
				GlobalUtil.getContext().getString(R.string.app_name));

		response.putExtra("naviStatus",
				VoiceControlManager.SingletonHolder.instance.isActive());
		response.putExtra("naviType", naviType);
		response.putExtra("simulating", NaviStatus.SIMULATING.isActive());
		response.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		// Replies under key type 99999, the same key the request used.
		sendBroadcast3(99999, response);
	}

	/*
	 * log
	 */

	private void logReceived(@Nullable Intent intent) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sbLog = new StringBuilder();
			sbLog.append(" 收到的广播内容：\r\n");
			if (intent == null) {
				sbLog.append("intentSource 为空");
			} else {
				sbLog.append("action:");
				sbLog.append(intent.getAction());
				sbLog.append(";");
				Bundle bundle = intent.getExtras();
				sbLog.append("extra:");
				for (String key : bundle.keySet()) {
					sbLog.append(key + "=" + bundle.get(key) + ";  ");
				}
			}
			Log.i(LogTag.VOICE_CONTROL, sbLog.toString());
		}
	}

	private void logSent(@NonNull Intent intent) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sbLog = new StringBuilder();
			sbLog.append("out 客户端发送的广播内容：\r\n");
			sbLog.append("action:");
			sbLog.append(intent.getAction());
			sbLog.append(";");
			Bundle bundle = intent.getExtras();
			sbLog.append("extra:");
			for (String key : bundle.keySet()) {
				sbLog.append(key + "=" + bundle.get(key) + ";  ");
			}
			sbLog.append("flags:").append(intent.getFlags());

			Log.i(LogTag.VOICE_CONTROL, sbLog.toString());
		}
	}

	/**
	 * Only writes a debug log line; nothing is sent back to the other app.
	 */
	private void logError(int keyType, InteractionErrorCode errorCode) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL,
					" -->> , this = " + this + ", keyType = "
							+ keyType + ", errorCode = " + errorCode.code
							+ "参数错误。");
		}
	}

	/*
	 * 发送广播
	 */

	/**
	 * 发送状态广播, 1~11 以外的状态不发送
	 */
	private void sendStateBroadcast(int stateName) {
		// For example, 0 or 12 returns without broadcasting, while 3 is sent with EXTRA_STATE 3
		// under key type 10001.
		if (stateName < 1 || stateName > 11) {
			return;
		}
		Intent intent = new Intent(broadcastRecvAction);
		intent.putExtra("EXTRA_STATE", stateName);

		sendBroadcast3(10001, intent);
	}

	/**
	 * 无需参数，一次性发送，全程导航中路径数据：目的地，总距离，总时间等
	 */
	public void sendRouteInfo() {
		// Nothing is sent outside navigation, or when the route has no start and end info.
		if (!NaviStatus.NAVIGATING.isActive()) {// 非导航...
			return;
		}

		Intent intent = new Intent(broadcastRecvAction);
		RouteInfo2 routeInfo2 = NaviController.SingletonHolder.instance.getRouteInfo();
		RoutePoisInfo routePoisInfo = routeInfo2.getRoutePoisInfo();
		if (routePoisInfo == null) {
			return;
		}

		// Coordinates are sent as the Poi source values, not the int fields that
		// InteractionRequest fills.
		intent.putExtra("fromPoiLat", routePoisInfo.getStartPoi()
				.getLatSource());
		intent.putExtra("fromPoiLng", routePoisInfo.getStartPoi().getLonSource());
		intent.putExtra("toPoiLat", routePoisInfo.getEndPoi().getLatSource());
		intent.putExtra("toPoiLng", routePoisInfo.getEndPoi().getLonSource());

		intent.putExtra("fromPoiAddr", routePoisInfo.getStartPoi().getAddress());
		intent.putExtra("fromPoiName", routePoisInfo.getStartPoi().getName());

		intent.putExtra("toPoiAddr", routePoisInfo.getEndPoi().getAddress());
		intent.putExtra("toPoiName", routePoisInfo.getEndPoi().getName());
		intent.putExtra("toCity", routePoisInfo.getEndPoi().getCity());

		intent.putExtra("totalDistance", routeInfo2.getLength());
		intent.putExtra("totalTime", routeInfo2.getEstimateTime());

		sendBroadcast3(10016, intent);
	}

	/*
	 * 
	 * 接口实现
	 */

	@Override
	public boolean isAvailable() {
		// Either source enables the bridge, so while the preference is true, setAvailable(false)
		// does not change this result.
		return SettingsPreferences.routeStyleSettingTwo.get() || available;
	}

	@Override
	public void setAvailable(boolean enabled) {
		available = enabled;
	}

	@Override
	public void registerListener() {
		VoiceControlManager.SingletonHolder.instance.setMapStatusListener(this);
	}

	@Override
	public void sendState(int stateName) {
		sendStateBroadcast(stateName);
	}

	/**
	 * action RECV, KEY_TYPE 10000<br>
	 * 发送导航过程中数据<br>
	 */
	public void sendDirectionInfo(NaviDataChangeEventInfo infoBean) {
		if (isAvailable()) {

			DirectionBean bean = new DirectionBean();
			bean.currentLimitedSpeed = infoBean.getSpeedLimit();
			bean.currentRoadName = infoBean.getRoadName();
			// Speed is rounded to the nearest km/h; for example, 42.6 becomes 43.
			bean.currentSpeed = (int) (infoBean.getSpeedKmh() + .5);
			bean.dirDistance = infoBean.getDistanceToTurn();
			bean.fillDirection(infoBean.getTurnIcon());
			if (infoBean.getSpeedKmh() > 0) {
				// Dividing km/h by 3.6 gives metres per second, so a distance of 500 at 36 km/h
				// gives 500 / 10 = 50. At zero speed dirTime keeps the DirectionBean default,
				// which avoids a division by zero.
				bean.dirTime = (int) (bean.dirDistance/(infoBean.getSpeedKmh() / 3.6f));
			}
			bean.nextRoadName = infoBean.getNextRoadName();
			bean.remainDistance = infoBean.getRemainingDistance();
			bean.remainTime = infoBean.getRemainingTime();
			bean.totalDistance = infoBean.getRouteLength();
			bean.totalTime = NaviController.SingletonHolder.instance.getRouteInfo().getEstimateTime();

			Intent intent = new Intent(broadcastRecvAction);
			bean.fillData(intent);

			sendBroadcast3(10000, intent);
		}

	}

	/**
	 * action RECV, KEY_TYPE 10008<br>
	 */
	public void sendPoiInfo(Poi poi, int category, int type) {
		// Uses the same extra keys that InteractionRequest reads, so a receiver can parse it the
		// same way; isAvailable is checked inside sendBroadcast3.
		Intent intent = new Intent(broadcastRecvAction);

		intent.putExtra("CATEGORY", category);
		intent.putExtra("POINAME",poi.getName() );
		intent.putExtra("ADDRESS", poi.getAddress());// address
		intent.putExtra("LAT", poi.getLatSource());
		intent.putExtra("LON", poi.getLonSource());

		intent.putExtra("TYPE", type);

		sendBroadcast3(10008, intent);
	}

	/**
	 * 接收广播, 按 Intent EXTRA KEY_TYPE 分发
	 */
	public void dispatchIntent(Intent intent) {
		// A missing KEY_TYPE reads as 0, which matches no branch and is logged as UNKNOWN.
		int keyType = intent.getIntExtra("KEY_TYPE", 0);

		if (!isAvailable()) {// 图吧地图不可用
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL,
						" -->> , this = " + this
								+ ", 图吧导航第三方调用能力不可用! ");
			}
			logError(keyType, InteractionErrorCode.INABILITY);
			return;
		}

		logReceived(intent);

		// In the background only 10015, 10005 and 10013 with EXTRA_TYPE 1 are handled. For
		// example, 10004 is rejected with ISNOTFOREGROUND, and so is 10013 with EXTRA_TYPE 2.
		if (keyType != 10015 && keyType != 10005
				&& !(keyType == 10013 && intent.getIntExtra("EXTRA_TYPE", 0) == 1)
				&& GlobalUtil.isBackGround()) {
			// 图吧地图在后台
			logError(keyType, InteractionErrorCode.ISNOTFOREGROUND);
			return;
		}

		if (keyType == 10002) {// 10002 地图控制
			handleMapControl(intent.getIntExtra("EXTRA_TYPE", 0),
					intent.getIntExtra("EXTRA_OPERATE", 0));

		} else if (keyType == 10003) {// 10003 显示,更新poi
			showPoi(intent.getStringExtra("POINAME"),
					intent.getExtras().get("LAT"),
					intent.getExtras().get("LON"),
					intent.getIntExtra("DEV", 0),
					intent.getIntExtra("STYLE", -1));

		} else if (keyType == 10004) {// 10004 执行路径规划

			handleRouteQuery();

		} else if (keyType == 10005) {// 10005清除路径规划结果

			handleRouteClear();

		} else if (keyType == 10006) {// 10006 设置规划路线的方式
			handleNaviType(intent.getIntExtra("NAVI_TYPE", 0));

		} else if (keyType == 10007) {// 10007设置某关键点POI 如到达，经过点
			handleAddRoutePoi(new InteractionRequest(intent));

		} else if (keyType == 10009) {// 10009 设置某关键点 如,终点,起点
			handleSetPoi(new InteractionRequest(intent));

		} else if (keyType == 10010) {// 10010 显示导航/非导航
			handleShow(intent.getIntExtra("EXTRA_SHOW", 0));

		} else if (keyType == 10011) {// 10011是否静音
			handleMute(intent.getIntExtra("EXTRA_MUTE", 0));

		} else if (keyType == 10013) {// 10013 获取当前导航状态
			handleNaviStatusRequest(intent.getIntExtra("EXTRA_TYPE", 0));

		} else if (keyType == 10014) {// 10014 切换图吧View
			handleSwitchView(intent.getIntExtra("EXTRA_TYPE", 0));
			
		} else if (keyType == 10015) {// 10015 收到广播的应答信息
			// 10015 is answered with an empty acknowledgement under the same key type.
			sendAck();

		} else if (keyType == 99999) {// 应答当前导航状态

			sendNaviStatus();
		}else{
			logError(keyType,InteractionErrorCode.UNKNOWN);
		}

	}

}

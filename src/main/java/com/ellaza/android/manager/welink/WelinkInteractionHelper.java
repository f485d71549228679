/*
 * Turns broadcasts from the car-link side into in-app actions, and sends navigation, sound and
 * state-query broadcasts back to it. Incoming intents go through onBroadcastReceived, which calls
 * parseInteractionType; that method uses InteractionMethod and CommandParser to read the JSON in
 * EXTRA_COMMAND_DATA and get an InteractionType, then switches on it to update the connected and
 * interacting flags or to call scene, camera, navigation and page code. Outgoing commands are JSON
 * objects holding moduleName, version and command (with method and, for navigation, extData), sent
 * through the main activity. sendNaviDataChanged only broadcasts while an interaction is active,
 * which means after a START_INTERACTION broadcast and before STOP_INTERACTION.
 */
package com.ellaza.android.manager.welink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.preference.SettingsPrefs;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.controller.MapCameraController;
import com.ellaza.android.controller.CarModelController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.listener.NaviInfo;
import com.ellaza.android.manager.camera.CameraDataManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.Ecar.EcarRegisterPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.TurnIconMapper;
import com.ellaza.navi.CameraData;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装手车互联相关操作，如广播收发等。
 * <ul>
 * <li>单例实现，全局唯一
 * </ul>
 */
public class WelinkInteractionHelper {
	// 单例模式
	// --------------- Instance

	public static final class InstanceHolder {
		/**
		 * Created once, when the holder class is first touched; the private constructor means this
		 * is the only instance, and onBroadcastReceived itself parses through it.
		 */
		public static final WelinkInteractionHelper INSTANCE = new WelinkInteractionHelper();
	}

	// --------------- Action & Intent & Bundle Fields
	private static final String ACTION_COMMAND_SEND = "com.wedrive.action.COMMAND_SEND";
	/**
	 * Command and state-query broadcasts go out on ACTION_COMMAND_SEND, play-sound begin and end
	 * on ACTION_SOUND_COMMAND_SEND, and navigation data and stop-guide broadcasts on
	 * ACTION_NAVI_COMMAND_RESULT.
	 */
	private static final String ACTION_NAVI_COMMAND_RESULT = "com.wedrive.action.NAVI_COMMAND_RESULT";
	private static final String ACTION_NAVI_COMMAND_SEND = "com.wedrive.action.NAVI_COMMAND_SEND";
	private static final String ACTION_SOUND_COMMAND_SEND = "com.wedrive.action.SOUND_COMMAND_SEND";
	/**
	 * EXTRA_COMMAND_DATA carries the JSON string in both directions. EXTRA_IDENTITY is added to
	 * this app's own command broadcasts, with its own key as the value, so logIncomingBroadcast
	 * can tell when one of them comes back.
	 */
	private static final String EXTRA_COMMAND_DATA = "com.wedrive.extra.COMMAND_DATA";
	private static final String EXTRA_IDENTITY = "cn.com.mirarex.android.navidog.identity";
	// ------------ Test Intents
	/**
	 * <b>测试用 'Extra Key'</b>
	 * <p>
	 * 若存在，则表示模拟发送车机连接成功的互联数据
	 */
	private static final String EXTRA_SIMULATE_CONNECT_SUCCESS = "com.wedrive.extra.EXTRA_SIMULATE_CONNECT_SUCCESS";
	/**
	 * Test extra like the one above: parseInteractionType only honours it when WELINK logging is
	 * enabled at INFO, and then maps it straight to ECAR.
	 */
	private static final String EXTRA_SIMULATE_ASR_ECAR = "com.wedrive.extra.EXTRA_SIMULATE_ASR_ECAR";

	// ---------------- JSON Fields Key
	private static final String KEY_TYPE_NAME = "typeName";
	/**
	 * Keys of the JSON object: moduleName and version at the top level, and command holding method
	 * and, where needed, extData.
	 */
	private static final String KEY_MODULE_NAME = "moduleName";
	private static final String KEY_COMMAND = "command";
	private static final String KEY_VERSION = "version";
	private static final String KEY_METHOD = "method";
	private static final String KEY_EXT_DATA = "extData";
	// ------- for response
	private static final String KEY_WELINK_STATE = "welinkstate";

	/**
	 * parseItemIndex reads the chosen item number from the KEY_TEXT field of extData.
	 */
	private static final String KEY_INDEX = "index";
	private static final String KEY_TEXT = "text";

	// ------------- JSON Fields Value
	private static final String MODULE_WELINK = "WeLink";
	/**
	 * MODULE_WELINK goes on the state query, MODULE_WEDRIVE on the play-sound begin and end
	 * commands, and MODULE_MAPBAR_NAVI on navigation data and stop-guide commands.
	 */
	private static final String MODULE_WEDRIVE = "WeDrive";
	private static final String MODULE_MAPBAR_NAVI = "MapbarNavi";

	/**
	 * Sent in the state query; the reply comes back with METHOD_ON_WELINK_STATE and is handled by
	 * InteractionMethod.RESPONSE.
	 */
	private static final String METHOD_GET_WELINK_STATE = "getWeLinkState";

	private static final String METHOD_ON_WELINK_STATE = "onWeLinkState";
	/** 退出手车互联的广播 method */
	private static final String METHOD_ON_EXIT_WELINK = "onExitWelink";
	/**
	 * Incoming method names are matched case-insensitively in InteractionMethod.resolveMethod; the
	 * guide-node and play-sound names are used only on outgoing commands.
	 */
	private static final String METHOD_START_INTERACTION = "startInteraction";
	private static final String METHOD_END_INTERACTION = "endInteraction";
	private static final String METHOD_NOTIFY_GUIDE_NODE_INFO = "notifyGuideNodeInfo";
	private static final String METHOD_STOP_GUIDE_NODE_INFO = "stopGuideNodeInfo";
	private static final String METHOD_ON_DISCERN_RESULT = "onDiscernResult";
	private static final String METHOD_NAVI_PLAY_SOUND_BEGIN = "naviPlaySoundBegin";
	private static final String METHOD_NAVI_PLAY_SOUND_END = "naviPlaySoundEnd";
	private static final String METHOD_START_MUTE = "startMute";
	private static final String METHOD_CANCEL_MUTE = "cancelMute";
	// -------------- Discern Result Index Value

	/** 放大地图的语音指令 index */
	private static final int ASR_INDEX_ZOOM_IN = 93;
	/** 缩小地图的语音指令 index */
	private static final int ASR_INDEX_ZOOM_OUT = 94;
	/** 人工接单的语音指令 index */
	private static final int ASR_INDEX_ECAR = 95;
	/** 取消导航的语音指令 index */
	private static final int ASR_INDEX_STOP_NAVI = 96;
	/** 退出软件的语音指令 index */
	private static final int ASR_INDEX_EXIT_APP = 75;
	/** 选择选项的语音指令 index */
	private static final int ASR_INDEX_CHOOSE_ITEM = 0;

	private static final boolean DEBUG = false;
	/**
	 * 是否成功连接着车机
	 */
	private static volatile boolean connected = false;

	/**
	 * Set and cleared by the start and end interaction broadcasts and read by sendNaviDataChanged;
	 * volatile makes a write made while handling a broadcast visible to any thread that later
	 * sends navigation data.
	 */
	private static volatile boolean interacting = false;

	// --------------- Instance
	/** 语音指令选项的角标 */
	private int chosenItemIndex = -1;

	/**
	 * Private, so InstanceHolder.INSTANCE is the only way to reach this class.
	 */
	private WelinkInteractionHelper() {
	}

	/**
	 * 处理接收到的手车互联广播
	 * 
	 * @param intent
	 *            接收到的广播 Intent
	 */
	public void onBroadcastReceived(@Nullable Intent intent) {
		// A null intent, an empty extra or JSON that can't be parsed all come back as UNKNOWN, so
		// the switch always gets a non-null value.
		InteractionType type = InstanceHolder.INSTANCE.parseInteractionType(intent);
		switch (type) {
		case CONNECTED:
			onConnected();
			// The local flag is set before SceneController is told, so isConnectingCar already
			// returns true while the scene code reacts; UNCONNECTED keeps the same order.
			SceneController.InstanceHolder.INSTANCE.onOperation(SceneController.OperationType.WELINK_CONNECTED);
			SceneController.InstanceHolder.INSTANCE.onWelinkConnected();
			break;
		case UNCONNECTED:
			onUnconnected();
			SceneController.InstanceHolder.INSTANCE.onOperation(SceneController.OperationType.WELINK_UNCONNECTED);
			SceneController.InstanceHolder.INSTANCE.onWelinkUnconnected();
			break;
		case START_INTERACTION:
			onStartInteraction();
			break;
		case STOP_INTERACTION:
			onStopInteraction();
			break;
		case ZOOM_IN:
			MapCameraController.MapCamera.INSTANCE.zoom(true);
			break;
		case ZOOM_OUT:
			MapCameraController.MapCamera.INSTANCE.zoom(false);
			break;
		case ECAR:
			// A voice command or the test extra opens EcarRegisterPage, passing IndexPage.class
			// and true to PageManager.goAndClearHistory.
			PageManager.goAndClearHistory(new EcarRegisterPage(),
					IndexPage.class, true);
			break;
		case STOP_NAVI:
			NaviController.InstanceHolder.INSTANCE.stopNavi(false);
			break;
		case EXIT_APP:
			if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
				Log.i(LogTag.WELINK, "接收到退出软件的语音指令，现在执行退出软件逻辑");
			}
			NaviController.InstanceHolder.INSTANCE.exitApp();
			break;
		case CHOOSE_ITEM:
			// The assert only runs when assertions are enabled; CHOOSE_ITEM can only come from
			// JSON in a non-null intent.
			assert intent != null : "解析出来了类型，但是 intent 竟然为空？";
			// The index is stored before the event is sent, so code that handles
			// asr_item_index_called can read it through getChosenItemIndex.
			this.chosenItemIndex = parseItemIndex(intent);
			EventManager.getInstance().sendToCycle(
					R.id.asr_item_index_called
					);
			break;
		case START_MUTE:
			// Mute and unmute commands only reach CarModelController while the CAR_MODEL_ENABLED
			// setting is on; otherwise they are dropped.
			if (SettingsPrefs.CAR_MODEL_ENABLED.get()) {
				CarModelController.InstanceHolder.INSTANCE.setSoundEnabled(false);
			}
			break;
		case STOP_MUTE:
			if (SettingsPrefs.CAR_MODEL_ENABLED.get()) {
				CarModelController.InstanceHolder.INSTANCE.setSoundEnabled(true);
			}
			break;
		case UNKNOWN:
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "onWelinkStateReceive 未知状态");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 是否对手车互联提供支持
	 * <p>
	 * <b>升级时, 请查看该处逻辑</b>
	 * <p>
	 * 
	 * @return false
	 */
	public boolean isEnabled() {
		// Always false, whatever the connection or interaction state.
		return false;
	}

	/**
	 * app 只是暂存并且使用了这些数据，并不负责去更新
	 * 
	 * @return 语音指令选项的角标
	 */
	public int getChosenItemIndex() {
		// The value stored by the last CHOOSE_ITEM broadcast, or -1 if none has arrived yet.
		return this.chosenItemIndex;
	}

	// --------------------------- Discern Search Result
	private int parseItemIndex(@NonNull Intent intent) {
		// The same extra already produced CHOOSE_ITEM in InteractionMethod.ASR, which requires an
		// extData object, so extData is present here. Example: extData {"text":3} gives 3; if text
		// is missing, optInt returns -1 and the method falls back to 1.
		JSONObject command = CommandParser.extractCommand(intent
				.getStringExtra(EXTRA_COMMAND_DATA));
		JSONObject extData = command.optJSONObject(KEY_EXT_DATA);
		int i = extData.optInt(KEY_TEXT, -1);
		if (i == -1) {
			if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
				Log.i(LogTag.WELINK, "没找到对应 index");
			}
			i = 1;
		}
		return i;
	}

	// -------------------------- Query Welink State
	public void sendWeLinkStateQuery() {
		// The answer arrives later as an incoming onWeLinkState broadcast and sets the connected
		// flag through onBroadcastReceived. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps
		// that are in the stopped state get the broadcast as well.
		Intent intent = new Intent(ACTION_COMMAND_SEND);
		intent.putExtra(EXTRA_COMMAND_DATA, buildWeLinkStateQuery());
		intent.putExtra(EXTRA_IDENTITY, EXTRA_IDENTITY);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoingBroadcast(intent);
		sendBroadcastToMain(intent);
	}

	/**
	 * Builds {moduleName: MODULE_WELINK, version: 0, command: {method: getWeLinkState}} as a
	 * string, or returns null if JSONException is thrown.
	 */
	private static String buildWeLinkStateQuery() {
		String w = null;
		try {
			JSONObject weThree = new JSONObject();
			weThree.put(KEY_MODULE_NAME, MODULE_WELINK);
			weThree.put(KEY_VERSION, 0);
			JSONObject command = new JSONObject();
			command.put(KEY_METHOD, METHOD_GET_WELINK_STATE);
			weThree.put(KEY_COMMAND, command);
			w = weThree.toString();
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
				e.printStackTrace();
			}
		}
		return w;
	}

	/**
	 * Builds the log text only when WELINK debug logging is on, so there is no string work
	 * otherwise.
	 */
	private void logOutgoingBroadcast(@NonNull Intent intent) {
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder(
					"out 客户端发送的广播内容：\r\n");
			String extra = intent.getStringExtra(EXTRA_COMMAND_DATA);
			builder.append("action:").append(intent.getAction()).append(";");
			builder.append("extra:").append(extra).append(";");
			builder.append("flags:").append(intent.getFlags());
			Log.i(LogTag.WELINK, builder.toString());
		}
	}

	/**
	 * Tells the receiver that a navigation voice prompt is starting, using the sound action and
	 * the MODULE_WEDRIVE module.
	 */
	public void sendPlaySoundBegin() {
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "现在发送广播 >>> 播报开始");
		}
		sendBroadcastCommand(ACTION_SOUND_COMMAND_SEND,
				buildCommandJson(METHOD_NAVI_PLAY_SOUND_BEGIN, MODULE_WEDRIVE));
	}

	public void sendPlaySoundEnd() {
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "现在发送广播 >>> 播报开始");
		}
		sendBroadcastCommand(ACTION_SOUND_COMMAND_SEND,
				buildCommandJson(METHOD_NAVI_PLAY_SOUND_END, MODULE_WEDRIVE));
	}

	/**
	 * Shared builder for commands that carry only a method name. Example: ("naviPlaySoundEnd",
	 * MODULE_WEDRIVE) gives moduleName, version 0 and command.method; it returns null if
	 * JSONException is thrown.
	 */
	private String buildCommandJson(String methodName, String moduleName) {
		String component = null;
		try {
			JSONObject weThree = new JSONObject();
			weThree.put(KEY_MODULE_NAME, moduleName);
			weThree.put(KEY_VERSION, 0);
			JSONObject command = new JSONObject();
			command.put(KEY_METHOD, methodName);
			weThree.put(KEY_COMMAND, command);
			component = weThree.toString();
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, String.format(
						"拼装 method name 为 %s 的广播时出错", methodName));
				e.printStackTrace();
			}
		}
		return component;
	}

	/**
	 * Adds the same identity extra and stopped-package flag as sendWeLinkStateQuery, so every
	 * command broadcast is tagged the same way.
	 */
	private void sendBroadcastCommand(String action, String commadJson) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_COMMAND_DATA, commadJson);
		intent.putExtra(EXTRA_IDENTITY, EXTRA_IDENTITY);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoingBroadcast(intent);
		sendBroadcastToMain(intent);
	}

	// --------------------------- JSON Resolve

	/**
	 * 解析从车机接收的广播
	 * <p>
	 * '模拟发送车机连接成功的互联数据' 等测试 extra 也在这里处理
	 */
	private InteractionType parseInteractionType(@Nullable Intent intent) {
		// Checks run in this order: null intent, the two test extras (only when logging allows
		// it), and then the JSON in EXTRA_COMMAND_DATA. A test extra therefore overrides any real
		// command data in the same intent.
		logIncomingBroadcast(intent);
		InteractionType type = null;
		if (intent == null) {
			type = InteractionType.UNKNOWN;
		} else if (Log.isLoggable(LogTag.SCENE, Log.INFO)
				&& intent.hasExtra(EXTRA_SIMULATE_CONNECT_SUCCESS)) {
			//模拟手车互联状态
			Log.w(LogTag.SCENE, "解析到'模拟发送车机连接成功'的 intent,返回连接成功的状态");
			type = InteractionType.CONNECTED;
		} else if (Log.isLoggable(LogTag.WELINK, Log.INFO)
				&& intent.hasExtra(EXTRA_SIMULATE_ASR_ECAR)) {
			Log.w(LogTag.WELINK, "解析到'模拟语音识别打开人工导航'的 intent");
			type = InteractionType.ECAR;
		} else {
			String extraData = intent.getStringExtra(EXTRA_COMMAND_DATA);
			if (!TextUtils.isEmpty(extraData)) {
				// A null or empty extra never reaches the JSON parser and gives UNKNOWN.
				type = InteractionMethod.parse(extraData);
			} else {
				type = InteractionType.UNKNOWN;
			}
		}
		return type;
	}

	/**
	 * For intents that carry EXTRA_IDENTITY, only a note is logged, not their action or data.
	 */
	private void logIncomingBroadcast(@Nullable Intent intent) {
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder(
					"in 接收到的广播内容：\r\n");
			if (intent == null) {
				builder.append("intentSource 为空");
			} else if (intent.hasExtra(EXTRA_IDENTITY)) {
				builder.append("此广播是自己发送的 >_<");
			} else {
				builder.append("action:").append(intent.getAction()).append(";");
				String extra = intent.getStringExtra(EXTRA_COMMAND_DATA);
				builder.append("extra:").append(extra);
			}
			Log.i(LogTag.WELINK, builder.toString());
		}
	}

	// ----------------- 互联状态 判断 ----------------//

	/** 手车互联状态 */
	public enum InteractionType {
		/**
		 * Produced by InteractionMethod and the test extras in parseInteractionType, and consumed
		 * by the switch in onBroadcastReceived.
		 */
		START_MUTE, STOP_MUTE, CHOOSE_ITEM, AROUND_SEARCH, EXIT_APP, STOP_NAVI, ECAR, ZOOM_IN, ZOOM_OUT, START_INTERACTION, STOP_INTERACTION, CONNECTED, UNCONNECTED, UNKNOWN

	}

	// ---------------------------- Navi Data Changed Broadcast ------//

	private boolean isInteractionActive() {
		return this.interacting;
	}
	
	public boolean isInteracting() {
		return interacting;
	}

	/**
	 * 导航信息发生改变时，若正在进行数据交互，则把导航信息广播给车机
	 * 
	 * @param naviInfo
	 *            导航信息
	 */
	public void sendNaviDataChanged(NaviInfo naviInfo) {
		// Navigation data is sent only between the start and end interaction broadcasts; any other
		// call returns without building JSON.
		if (!isInteractionActive()) {
			if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
	
			}
			return;
		}
		String json = null;
		try {
			JSONObject weThree = new JSONObject();
			weThree.put(KEY_MODULE_NAME, MODULE_MAPBAR_NAVI);
			weThree.put(KEY_VERSION, 0);
			JSONObject naviCommand = buildNaviCommand(naviInfo);
			weThree.put(KEY_COMMAND, naviCommand);
			json = weThree.toString();
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO))
				Log.w(LogTag.SCENE, "onNaviDataChanged 方法中包装数据时出错");
			e.printStackTrace();
		}
		// Unlike the command broadcasts, this intent gets neither EXTRA_IDENTITY nor the
		// stopped-package flag.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		intent.putExtra(EXTRA_COMMAND_DATA, json);
		logNaviBroadcast(intent);
		sendBroadcastToMain(intent);
	}

	/**
	 * Sends the stop-guide-node command on the navigation result action, tagged like the other
	 * command broadcasts.
	 */
	public void sendStopGuideNodeInfo(boolean flag) {
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		intent.putExtra(EXTRA_COMMAND_DATA, buildStopGuideNodeInfoCommand());
		intent.putExtra(EXTRA_IDENTITY, EXTRA_IDENTITY);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoingBroadcast(intent);
		sendBroadcastToMain(intent);
	}

	/**
	 * Builds {moduleName: MODULE_MAPBAR_NAVI, version: 0, command: {method: stopGuideNodeInfo}},
	 * or returns null if JSONException is thrown.
	 */
	private static String buildStopGuideNodeInfoCommand() {
		String w = null;
		try {
			JSONObject mapbarNavi = new JSONObject();
			mapbarNavi.put(KEY_MODULE_NAME, MODULE_MAPBAR_NAVI);
			mapbarNavi.put(KEY_VERSION, 0);
			JSONObject command = new JSONObject();
			command.put(KEY_METHOD, METHOD_STOP_GUIDE_NODE_INFO);
			mapbarNavi.put(KEY_COMMAND, command);
			w = mapbarNavi.toString();
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
				e.printStackTrace();
			}
		}
		return w;
	}

	private void logNaviBroadcast(@NonNull Intent intent) {
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder(
					"out 导航信息改变了，内容如下：\r\n");
			builder.append("action:").append(intent.getAction()).append(";");
			String extra = intent.getStringExtra(EXTRA_COMMAND_DATA);
			builder.append("extra:").append(extra);
			Log.i(LogTag.WELINK, builder.toString());
		}
	}

	@NonNull
	private JSONObject buildNaviCommand(NaviInfo naviInfo) throws JSONException {
		// Pairs the notifyGuideNodeInfo method with the extData built from naviInfo; a
		// JSONException goes back to sendNaviDataChanged.
		JSONObject naviCommand = new JSONObject();
		naviCommand.put(KEY_METHOD, METHOD_NOTIFY_GUIDE_NODE_INFO);
		// ------ ExtData fields
		JSONObject extData = buildNaviExtData(naviInfo);
		naviCommand.put(KEY_EXT_DATA, extData);
		return naviCommand;
	}

	@NonNull
	private JSONObject buildNaviExtData(NaviInfo naviInfo) throws JSONException {
		JSONObject extData = new JSONObject();
		extData.put("name", naviInfo.getRoadName());
		extData.put("nextName", naviInfo.getNextRoadName());
		extData.put(
				"distanceToCurrPoint",
				FormatUtil.formatDistance(naviInfo.getCurrentToNextTurnDistance(),
						FormatUtil.DistanceUnit.CN));
		extData.put("direction",
				GISUtils.agl2Str(naviInfo.getDirection(),true));
		
		// Sends both the raw turn icon value and an image of it; TurnIconMapper turns the value
		// into a drawable resource id for decoding.
		extData.put("icon", naviInfo.getTurnIcon());
		Bitmap bm = BitmapFactory.decodeResource(
				GlobalUtil.getResources(),
				TurnIconMapper.getTurnIcon(naviInfo.getTurnIcon()));
		ByteArrayOutputStream baos = null;
		byte[] b = null;
		baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality argument of 50. The bitmap is recycled
		// right after compressing because only the bytes are used from here on.
		bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
		bm.recycle();
		b = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String iconImage = new String(b);
		extData.put("iconImage", iconImage);
		extData.put(
				"remainDistance",
				GISUtils.formatDistance(
						naviInfo.getRemainDistance(),
						GISUtils.DistanceUnit.CN));
		extData.put("remainTime",TimeUtils.formatTime(naviInfo.getRemainTime()));
		
		// 电子眼距离和类型、限速、当前速度、进度百分比
		CameraData cameraData = CameraDataManager.getInstance().getCameraData();
		if (cameraData != null) {
			extData.put("limitSpeed", cameraData.speedLimit);
			extData.put("cameraType", cameraData.type);
			extData.put("cameraDistance", cameraData.distance);
		}
		// The speed is rounded to a whole number. Example: 47.6 becomes "48km/h".
		extData.put("currSpeed",
				String.valueOf(Math.round(naviInfo.getCurrentSpeed()) + "km/h"));
		int previousTonextTurnDis = naviInfo.getPreviousToNextTurnDistance();
		int currentTonextTun = naviInfo.getCurrentToNextTurnDistance();
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK,
					String.format("getPreviousToNextTurnDistance:%s;  getCurrentToNextTurnDistance:%s",
							previousTonextTurnDis,currentTonextTun));
		}
		// The share of the current segment already driven. Example: previous-to-turn 500 and
		// current-to-turn 200 give (500 - 200) / 500 = 0.6. A zero segment length gives 0.0
		// instead of dividing by zero.
		extData.put(
				"percentToCurrPoint", previousTonextTurnDis == 0 ? 0.0
						: (previousTonextTurnDis-currentTonextTun + 0.0) / previousTonextTurnDis);
		
		return extData;
	}

	private void onConnected() {
		this.connected = true;
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "互联状态切换为连接 connected");
		}
	}

	private void onUnconnected() {
		this.connected = false;
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "互联状态断开了 unconnected");
		}
	}

	/**
	 * Returns the flag last set by a CONNECTED or UNCONNECTED broadcast; it is false until the
	 * first one arrives.
	 */
	public boolean isConnectingCar(){
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "互联状态  是否正在连接车机:"+connected);
		}
		return this.connected;
	}

	/**
	 * From here on, sendNaviDataChanged broadcasts every navigation update until onStopInteraction
	 * clears the flag.
	 */
	private void onStartInteraction() {
		this.interacting = true;
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "开始数据交互");
		}
	}

	private void onStopInteraction() {
		this.interacting = false;
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "结束数据交互");
		}
	}

	/**
	 * Every outgoing broadcast goes through the activity returned by GlobalUtil.getMainActivity.
	 */
	private void sendBroadcastToMain(Intent intent) {
		GlobalUtil.getMainActivity().sendBroadcast(intent);
	}

	/**
	 * 专业处理 手车互联 Command 的枚举
	 * <p>
	 * 适配器枚举
	 */
	enum InteractionMethod {

		/**
		 * Each constant stands for one incoming command method. resolveMethod picks the constant
		 * from command.method, and toInteractionType turns it into the InteractionType that
		 * onBroadcastReceived acts on; most constants map one to one.
		 */
		START_MUTE {
			@Override
			InteractionType toInteractionType(JSONObject interactionCommand) {
				return InteractionType.START_MUTE;
			}
		},
		STOP_MUTE {
			@Override
			InteractionType toInteractionType(JSONObject interactionCommand) {
				return InteractionType.STOP_MUTE;
			}
		},
		ASR {
			@Override
			InteractionType toInteractionType(JSONObject interactionCommand) {
				InteractionType type;
				// optInt returns 0 when index is missing, and 0 is ASR_INDEX_CHOOSE_ITEM, so
				// extData without an index maps to CHOOSE_ITEM. Example: index 96 gives STOP_NAVI,
				// and index 50 gives UNKNOWN.
				JSONObject extData = interactionCommand.optJSONObject("extData");
				if (extData == null) {
					type = InteractionType.UNKNOWN;
				} else {
					switch (extData.optInt("index")) {
					case ASR_INDEX_EXIT_APP:
						type = InteractionType.EXIT_APP;
						break;
					case ASR_INDEX_STOP_NAVI:
						type = InteractionType.STOP_NAVI;
						break;
					case ASR_INDEX_ECAR:
						type = InteractionType.ECAR;
						break;
					case ASR_INDEX_ZOOM_IN:
						type = InteractionType.ZOOM_IN;
						break;
					case ASR_INDEX_ZOOM_OUT:
						type = InteractionType.ZOOM_OUT;
						break;
					case ASR_INDEX_CHOOSE_ITEM:
						type = InteractionType.CHOOSE_ITEM;
						break;
					default:
						type = InteractionType.UNKNOWN;
						break;
					}
				}
				return type;
			}
		},
		STOP_INTERACTION {
			@Override
			InteractionType toInteractionType(JSONObject interactionCommand) {
				return InteractionType.STOP_INTERACTION;
			}
		},
		START_INTERACTION {
			@Override
			InteractionType toInteractionType(JSONObject interactionCommand) {
				return InteractionType.START_INTERACTION;
			}
		},
		RESPONSE {
			@Override
			public InteractionType toInteractionType(JSONObject interactionCommand) {
				InteractionType type;
				// Checks the method again, even though resolveMethod only picks this constant for
				// onWeLinkState.
				String method = interactionCommand.optString(KEY_METHOD);
				if (!METHOD_ON_WELINK_STATE.equalsIgnoreCase(method)) {
					type = InteractionType.UNKNOWN;
				} else {
					JSONObject ext = interactionCommand.optJSONObject(KEY_EXT_DATA);
					if (ext == null) {
						type = InteractionType.UNKNOWN;
					} else {
						// welinkstate true gives CONNECTED; false or missing gives UNCONNECTED. A
						// reply with no extData object gives UNKNOWN, so the connected flag stays
						// as it is.
						boolean welinkState = ext.optBoolean(KEY_WELINK_STATE, false);
						type = welinkState ? InteractionType.CONNECTED : InteractionType.UNCONNECTED;
					}
				}
				return type;
			}
		},
		EXIT_WELINK {
			@Override
			public InteractionType toInteractionType(
					JSONObject interactionCommand) {
				// An exit command is handled the same way as a disconnected state reply and clears
				// the connected flag.
				return InteractionType.UNCONNECTED;
			}
		},
		UNKNOWN {
			@Override
			public InteractionType toInteractionType(JSONObject interactionCommand) {
				return InteractionType.UNKNOWN;
			}
		};

		abstract InteractionType toInteractionType(JSONObject interactionCommand);

		/**
		 * Returns UNKNOWN when the text is not valid JSON or has no command object; otherwise the
		 * resolved constant converts the command.
		 */
		public static InteractionType parse(@NonNull String extraData) {
			JSONObject command = CommandParser.extractCommand(extraData);
			if (command == null) {
				return InteractionType.UNKNOWN;
			} else {
				InteractionMethod method = resolveMethod(command);
				return method.toInteractionType(command);
			}
		}

		private static InteractionMethod resolveMethod(@NonNull JSONObject interactionCommand) {
			InteractionMethod type;
			// optString gives an empty string for a missing method, which maps to UNKNOWN.
			// Matching ignores case, so "STARTMUTE" also resolves to START_MUTE.
			String method = interactionCommand.optString(KEY_METHOD);
			if (TextUtils.isEmpty(method)) {
				type = UNKNOWN;
			} else if (METHOD_ON_WELINK_STATE.equalsIgnoreCase(method)) {
				type = RESPONSE;
			} else if (METHOD_ON_EXIT_WELINK.equalsIgnoreCase(method)) {
				type = EXIT_WELINK;
			} else if (METHOD_START_INTERACTION.equalsIgnoreCase(method)) {
				type = START_INTERACTION;
			} else if (METHOD_END_INTERACTION.equalsIgnoreCase(method)) {
				type = STOP_INTERACTION;
			} else if (METHOD_ON_DISCERN_RESULT.equalsIgnoreCase(method)) {
				type = ASR;
			} else if (METHOD_START_MUTE.equalsIgnoreCase(method)) {
				type = START_MUTE;
			} else if (METHOD_CANCEL_MUTE.equalsIgnoreCase(method)) {
				type = STOP_MUTE;
			} else {
				type = UNKNOWN;
			}
			return type;
		}
	}

	public static final class CommandParser {

		/**
		 * 获取 extraData 中 key 为 command 的字段对应的 JSON 对象
		 * <pre>
		 * {'moduleName':'WeLink','version':1,'command':{'method'
		 * </pre>
		 * 
		 * @param extraData
		 *            类似 {'moduleName':'WeLink','version':1,'command':{'method':'onDiscernResult'
		 *            ,'extData':'{"text":"上海市","index":-1}'}}
		 * @return command，解析失败时为 null
		 */
		@Nullable
		public static JSONObject extractCommand(@NonNull String extraData) {
			// Returns null both for text that is not valid JSON and for a missing or non-object
			// command field; callers treat null as UNKNOWN.
			JSONObject command = null;
			try {
				JSONObject commandThree = new JSONObject(extraData);
				command = commandThree.optJSONObject(KEY_COMMAND);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return command;
		}

	}

}

/*
 * Connects the navigation app to an external in-car link through Android broadcasts that carry
 * JSON strings. Incoming intents go to onWeLinkCommand, where parseCommandType, CommandParser and
 * CommandResolver turn the moduleName/version/command envelope into a WeLinkCommand. That command
 * is then dispatched to VoiceControlManager, SceneController or EventManager. Outgoing messages
 * are built in the same envelope shape and sent through sendBroadcast2 using the main activity.
 * Two static volatile flags are shared by both directions: connected and interacting. Incoming
 * commands set them, and sendNaviData sends nothing until a startInteraction command has set
 * interacting. The single instance registers itself with VoiceControlManager when it is
 * constructed.
 */
package com.ellaza.android.manager.interaction;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.electroniceye.ElectronicEyeAlertManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.navi.CameraData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互联对接.
 */
public class WeLinkNaviManager implements InteractionListener {
	
	/**
	 * Only aliases SingletonHolder.INSTANCE, so both holders hand out the same object and neither
	 * creates a second one.
	 */
	public static final class InstanceHolder {
		public static final WeLinkNaviManager INSTANCE = SingletonHolder.INSTANCE;
	}

	/**
	 * The instance is created the first time INSTANCE is read; the JVM initializes a class once,
	 * so only one WeLinkNaviManager is ever constructed.
	 */
	public static final class SingletonHolder {
		public static final WeLinkNaviManager INSTANCE = new WeLinkNaviManager();
		
	}
	
	/**
	 * Private so that only the holder can create the instance; registering here wires the object
	 * into VoiceControlManager as soon as it exists, with no separate init call.
	 */
	private WeLinkNaviManager() {
		registerListener();
	}
	
	/**
	 * 可用状态开关
	 */
	boolean available = true;
	
	/** 是否是调试模式 */
	private static final boolean DEBUG = false;
	
	/*
	 Action
	 - com.wedrive.action.COMMAND_SEND 发送状态查询命令；
	 - com.wedrive.action.NAVI_COMMAND_RESULT 发送命令结果或导航数据变化通知；
	 - com.wedrive.action.NAVI_COMMAND_SEND 语音控制命令；
	 */
	/** 发送状态查询命令 */
	private static final String ACTION_COMMAND_SEND = "com.wedrive.action.COMMAND_SEND";
	/** 播发导航数据 */
	private static final String ACTION_NAVI_COMMAND_RESULT = "com.wedrive.action.NAVI_COMMAND_RESULT";
	/** 语音控制命令 */
	private static final String ACTION_NAVI_COMMAND_SEND = "com.wedrive.action.NAVI_COMMAND_SEND";
	/** 播报事件 */
	private static final String ACTION_SOUND_COMMAND_SEND = "com.wedrive.action.SOUND_COMMAND_SEND";
	/**
	 广播 extra key，对应的值为一个 JSON 字符串，示例如下：
	 {
	 "moduleName":"XXXX",
	 "version":"1",
	 "command":{
	 "method":"XXX",
	 "simpleParam":"XXXXXX",
	 "extData":{"XXXX……"}
	 }
	 }
	 */
	private static final String EXTRA_COMMAND_DATA = "com.wedrive.extra.COMMAND_DATA";
	/** 模拟互联连接成功 */
	private static final String EXTRA_SIMULATE_CONNECT_SUCCESS = "com.wedrive.extra.EXTRA_SIMULATE_CONNECT_SUCCESS";
	/** 模拟语音识别打开人工导航 */
	private static final String EXTRA_SIMULATE_ASR_ECAR = "com.wedrive.extra.EXTRA_SIMULATE_ASR_ECAR";
	
	/**
	 发送广播时 extra 中增加的 key，值与 key 相同，用于标识发送的广播是客户端自己发送的。
	 */
	private static final String EXTRA_IDENTITY = "cn.com.mirarex.android.navidog.identity";
	/** 广播 extra 中的 key.用于标识 moduleName */
	private static final String KEY_MODULE_NAME = "moduleName";
	/** 广播 extra 中的 key.用于标识命令 */
	private static final String KEY_COMMAND = "command";
	/** 广播 extra 中的 key.用于标识 version */
	private static final String KEY_VERSION = "version";
	/** 命令中的 key.用于标识 method */
	private static final String KEY_METHOD = "method";
	
	/** - 手车互联状态查询返回命令中，method 为 onWeLinkState */
	private static final String METHOD_ON_WELINK_STATE = "onWeLinkState";
	/** 通知退出 Welink */
	private static final String METHOD_ON_EXIT_WELINK = "onExitWelink";
	/** - 导航数据变化时播发的命令中，method 为 notifyGuideNodeInfo */
	private static final String METHOD_NOTIFY_GUIDE_NODE_INFO = "notifyGuideNodeInfo";
	
	
	/**
	 * Used both by sendState for event 9 and by buildStopGuideNodeInfoCommand, so both paths send
	 * the same method name.
	 */
	private static final String METHOD_STOP_GUIDE_NODE_INFO = "stopGuideNodeInfo";
	/**
	 * 开始命令：开始数据传输
	 */
	private static final String METHOD_START_INTERACTION = "startInteraction";
	/**
	 * 结束命令：结束数据传输
	 */
	private static final String METHOD_END_INTERACTION = "endInteraction";
	/**
	 * - 语音控制命令中，method 为 onDiscernResult，extData 中包含了动作项的 index 等数据
	 */
	private static final String METHOD_ON_DISCERN_RESULT = "onDiscernResult";
	/*
	 SoundAction
	 - 语音播报开始命令，method 为 naviPlaySoundBegin
	 - 语音播报结束命令，method 为 naviPlaySoundEnd
	 */
	private static final String METHOD_NAVI_PLAY_SOUND_BEGIN = "naviPlaySoundBegin";
	private static final String METHOD_NAVI_PLAY_SOUND_END = "naviPlaySoundEnd";
	
	/**
	 * Incoming method names for mute, traffic and map or route settings; findByMethod compares
	 * them ignoring case, so "TMCON" matches tmcOn.
	 */
	private static final String METHOD_START_MUTE = "startMute";
	private static final String METHOD_CANCEL_MUTE = "cancelMute";
	private static final String METHOD_TMC_ON = "tmcOn";
	private static final String METHOD_TMC_OFF = "tmcOff";
	private static final String METHOD_SET_MAP_MODEL = "setMapModel";
	private static final String METHOD_SET_MAP_TIME_MODEL = "setMapTimeModel";
	private static final String METHOD_SET_NAVI_VIEW_ANGLE = "setNaviViewAngle";
	private static final String METHOD_SET_NAVI_PREFERENCE = "setNaviPreference";
	
	
	/** 放大地图 */
	private static final int INDEX_ZOOM_IN = 93;
	/** 缩小地图 */
	private static final int INDEX_ZOOM_OUT = 94;
	/**
	 * The value of extData.index that the ASR resolver maps to WeLinkCommand.ECAR.
	 */
	private static final int INDEX_ECAR = 95;
	/** 停止导航 */
	private static final int INDEX_STOP_NAVI = 96;
	/** 退出 */
	private static final int INDEX_EXIT = 75;
	/** 选择第几项 */
	private static final int INDEX_CHOOSE_ITEM = 0;
	
	/**
	 * Key of the method-specific object inside command; ASR and RESPONSE read from it, while the
	 * outgoing builders write navigation data, status or error results into it.
	 */
	private static final String KEY_EXT_DATA = "extData";
	
	
	/** extData 中的 index */
	private static final String KEY_INDEX = "index";
	/**
	 extData 中的 text
	 */
	private static final String KEY_TEXT = "text";
	/**
	 * Values written to moduleName in outgoing envelopes: state queries use MODULE_WELINK, sound
	 * events use MODULE_WEDRIVE, and navigation data and commands use MODULE_MAPBAR_NAVI.
	 */
	private static final String MODULE_WELINK = "WeLink";
	private static final String MODULE_WEDRIVE = "WeDrive";
	private static final String MODULE_MAPBAR_NAVI = "MapbarNavi";
	/**
	 * Written as the string "1"; sendNaviData and handlePreferenceResult put the integer 0 under
	 * the same key instead.
	 */
	private static final String PROTOCOL_VERSION = "1";
	
	/**
	 * Serves both as the incoming query method, resolved to MAPBAR_NAVI_STATUS, and as the method
	 * of the reply that sendNaviStatus broadcasts.
	 */
	private static final String METHOD_GET_NAVI_STATUS = "getNaviStatus";
	
	/**
	 * simpleParam holds a numeric string for the setting commands; welinkstate is read as a
	 * boolean from extData of the state response.
	 */
	private static final String KEY_SIMPLE_PARAM = "simpleParam";
	private static final String KEY_WELINK_STATE = "welinkstate";
	private static final String KEY_TYPE_NAME = "typeName";
	
	/**
	 * Stays -1 until the first CHOOSE_ITEM command arrives; parseIndex then overwrites it with a
	 * value of at least 1, or whatever index the sender supplied.
	 */
	private int chosenItemIndex = -1;
	/**
	 * 是否已连接上车机
	 */
	private static volatile boolean connected;
	/**
	 * 是否正在进行数据交互
	 */
	private static volatile boolean interacting;
	
	/** method 查询手车互联状态信息 */
	private static final String METHOD_GET_WELINK_STATE = "getWeLinkState";
	
	@Override
	public boolean isAvailable() {
		return available;
	}
	
	@Override
	public void setAvailable(boolean available) {
		this.available = available;
	}
	
	/**
	 * Always returns false, whatever the available field holds.
	 */
	public boolean isAvailable2() {
		return false;
	}
	
	@Override
	public void registerListener() {
		// Called once from the constructor, so this instance becomes VoiceControlManager's map
		// status listener for the life of the process.
		VoiceControlManager.SingletonHolder.instance.setMapStatusListener(this);
	}
	
	/**
	 * 状态查询枚举，通常转换自 intent extra key = com.wedrive.extra.COMMAND_DATA
	 */
	private enum WeLinkCommand {
	
		/** 静音 */
		START_MUTE,
		
		/** 关闭静音 */
		STOP_MUTE,
		
		/** 选中某项 extra json data key:为 extData key:index value: {@code int} */
		CHOOSE_ITEM,
		
		/** 周边搜 */
		AROUND_SEARCH,
		/** extra json data key:为 extData key:index value:{@code int} */
		EXIT_APP,
		/** extra json data key:为 extData key:index value:{@code int} */
		STOP_NAVI,
		/** extra json data key:为 extData key:index value:{@code int} */
		ECAR,
		
		/** extra json data key:为 extData key:index value:{@code int} */
		ZOOM_IN,
		/** extra json data key:为 extData key:index value:{@code int} */
		ZOOM_OUT,
		
		/** method: startInteraction */
		START_INTERACTION,
		/** method: endInteraction */
		STOP_INTERACTION,
		
		/**
		 * Produced by RESPONSE when extData.welinkstate is true, or directly by the
		 * simulate-connect extra in parseCommandType.
		 */
		CONNECTED,
		/** extra json data key:为 extData key:welinkstate value:{@code boolean} is false */
		UNCONNECTED,
		
		/**
		 * Produced from simpleParam values 1 to 3 of setMapModel and setMapTimeModel; any other
		 * value gives UNKNOWN.
		 */
		MODE_2D,
		MODE_3D,
		MODE_SATELLITE,
		MODE_DAY,
		MODE_NIGHT,
		MODE_DAYNIGHT_AUTO,
		
		/**
		 * From setNaviViewAngle: simpleParam 1 gives HEAD_UP and 2 gives NORTH.
		 */
		ORIENTATION_NORTH,
		ORIENTATION_HEAD_UP,
		
		TMC_ON,
		TMC_OFF,
		
		/**
		 * 避开拥堵，simpleParam = 1
		 */
		NAVI_OPTION_AVOID_TMC,
		/**
		 * Route preferences come from setNaviPreference simpleParam values 2, 4 and 8, with
		 * AVOID_TMC at 1. Only exact values match, so a combined value such as 6 resolves to
		 * UNKNOWN.
		 */
		NAVI_OPTION_HIGHWAY_FIRST,
		NAVI_OPTION_AVOID_TOLL,
		NAVI_OPTION_AVOID_HIGH,
		
		/**
		 * The resolved form of a getNaviStatus query, answered by sendNaviStatus.
		 */
		MAPBAR_NAVI_STATUS,
		
		/**
		 * 其他异常情况视为未知
		 */
		UNKNOWN
	}
	
	/**
	 * 按命令的 method 把命令转换为 {@link WeLinkCommand}
	 */
	enum CommandResolver {
		/**
		 * Each constant turns the command object into a WeLinkCommand. findByMethod picks the
		 * constant from the method field; only ASR, RESPONSE and the four setting resolvers look
		 * any further into the JSON.
		 */
		START_MUTE {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.START_MUTE;
			}
		},
		STOP_MUTE {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.STOP_MUTE;
			}
		},
		ASR {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				// optJSONObject yields null when extData is missing or not an object, so such a
				// command becomes UNKNOWN instead of throwing.
				JSONObject jsonExt = jsonCommand.optJSONObject(KEY_EXT_DATA);
				if ( jsonExt == null) {
					return WeLinkCommand.UNKNOWN;
				}
				// optInt returns 0 when index is missing, and 0 equals INDEX_CHOOSE_ITEM. An
				// extData without an index therefore resolves to CHOOSE_ITEM.
				int index = jsonExt.optInt(KEY_INDEX);
				switch (index) {
					case INDEX_EXIT://退出 75
						return WeLinkCommand.EXIT_APP;
					case INDEX_CHOOSE_ITEM: // 选择某项 0
						return WeLinkCommand.CHOOSE_ITEM;
					case INDEX_ZOOM_IN://放大 93
						return WeLinkCommand.ZOOM_IN;
					case INDEX_ZOOM_OUT://缩小 94
						return WeLinkCommand.ZOOM_OUT;
					case INDEX_ECAR://95
						return WeLinkCommand.ECAR;
					case INDEX_STOP_NAVI://停止导航 96
						return WeLinkCommand.STOP_NAVI;
					default:
						return WeLinkCommand.UNKNOWN;
				}
			}
		},
		STOP_INTERACTION {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.STOP_INTERACTION;
			}
		},
		START_INTERACTION {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.START_INTERACTION;
			}
		},
		RESPONSE {
			@Override
			public WeLinkCommand toCommandType(JSONObject jsonCommand) {
				// Returns UNKNOWN unless the method is onWeLinkState, compared ignoring case.
				if ( !METHOD_ON_WELINK_STATE.equalsIgnoreCase(jsonCommand.optString("method"))) {
					return WeLinkCommand.UNKNOWN;
				}
				JSONObject jsonExt = jsonCommand.optJSONObject(KEY_EXT_DATA);
				if ( jsonExt == null) {
					return WeLinkCommand.UNKNOWN;
				}
				// A missing or non-boolean welinkstate defaults to false, so any state response
				// that lacks it is treated as a disconnect.
				if (jsonExt.optBoolean(KEY_WELINK_STATE, false)) {
					return WeLinkCommand.CONNECTED;
				} else {
					return WeLinkCommand.UNCONNECTED;
				}
			}
		},
		EXIT_WELINK {
			@Override
			public WeLinkCommand toCommandType(JSONObject jsonCommand) {
				// An exit notification is always treated as a disconnect, whatever its payload.
				return WeLinkCommand.UNCONNECTED;
			}
		},
		SET_MAP_MODEL {
			@Override
			public WeLinkCommand toCommandType(JSONObject jsonCommand) {
				// optString returns an empty string for a missing key, so a command without
				// simpleParam returns UNKNOWN here.
				String simpleParam = jsonCommand.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkCommand.UNKNOWN;
				}
				try {
					// Whitespace is trimmed, so " 2 " gives MODE_3D. Non-numeric text throws
					// NumberFormatException, which is caught and falls through to UNKNOWN.
					int mapModel = Integer.parseInt(simpleParam.trim());
					// 1-2D、2-3D、3-卫星，
					if (mapModel == 1) {
						return WeLinkCommand.MODE_2D;
					} else if (mapModel == 2) {
						return WeLinkCommand.MODE_3D;
					} else if (mapModel == 3) {
						return WeLinkCommand.MODE_SATELLITE;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkCommand.UNKNOWN;
			}
		},
		SET_MAP_TIMEMODEL {
			@Override
			public WeLinkCommand toCommandType(JSONObject jsonCommand) {
				String simpleParam = jsonCommand.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkCommand.UNKNOWN;
				}
				try {
					// Same parsing as SET_MAP_MODEL: "3" gives MODE_DAYNIGHT_AUTO, while "x" or
					// "4" gives UNKNOWN.
					int mapModel = Integer.parseInt(simpleParam.trim());
					// 白天黑夜（1-白天、2-黑夜、3-自动）
					if (mapModel == 1) {
						return WeLinkCommand.MODE_DAY;
					} else if (mapModel == 2) {
						return WeLinkCommand.MODE_NIGHT;
					} else if (mapModel == 3) {
						return WeLinkCommand.MODE_DAYNIGHT_AUTO;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkCommand.UNKNOWN;
			}
		},
		SET_NAVI_VIEWANGLE {
			@Override
			public WeLinkCommand toCommandType(JSONObject jsonCommand) {
				String simpleParam = jsonCommand.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkCommand.UNKNOWN;
				}
				try {
					// Only 1 and 2 are mapped; "3" or unparsable text ends at UNKNOWN below.
					int mapModel = Integer.parseInt(simpleParam.trim());
					// 导航视角（1-车头朝上，2-正北）
					if (mapModel == 1) {
						return WeLinkCommand.ORIENTATION_HEAD_UP;
					} else if (mapModel == 2) {
						return WeLinkCommand.ORIENTATION_NORTH;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkCommand.UNKNOWN;
			}
		},
		SET_NAVI_PREFERENCE {
			@Override
			public WeLinkCommand toCommandType(JSONObject jsonCommand) {
				String simpleParam = jsonCommand.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkCommand.UNKNOWN;
				}
				try {
					// Each preference is one bit value: "4" gives NAVI_OPTION_AVOID_TOLL, and "5"
					// matches no branch and gives UNKNOWN.
					int naviRefer = Integer.parseInt(simpleParam.trim());
					// 1-避开拥堵，2-高速优先，4-避开收费，8-避开高速
					if (naviRefer == 1) {
						return WeLinkCommand.NAVI_OPTION_AVOID_TMC;
					} else if (naviRefer == 2) {
						return WeLinkCommand.NAVI_OPTION_HIGHWAY_FIRST;
					} else if (naviRefer == 4) {
						return WeLinkCommand.NAVI_OPTION_AVOID_TOLL;
					} else if (naviRefer == 8) {
						return WeLinkCommand.NAVI_OPTION_AVOID_HIGH;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkCommand.UNKNOWN;
			}
		},
		TMC_ON {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.TMC_ON;
			}
		},
		TMC_OFF {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.TMC_OFF;
			}
		},
		GET_NAVI_STATUS {
			@Override
			WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.MAPBAR_NAVI_STATUS;
			}
		},
		UNKNOWN {
			@Override
			public WeLinkCommand toCommandType(JSONObject jsonCommand) {
				return WeLinkCommand.UNKNOWN;
			}
		};
		
		/**
		 * Works in two steps: CommandParser extracts the inner command object, then findByMethod
		 * chooses a resolver that inspects it. Malformed JSON or a missing command object yields
		 * UNKNOWN.
		 */
		public static WeLinkCommand resolve(@NonNull String commandJson) {
			JSONObject jsonCommand = CommandParser.parseCommand(commandJson);
			if ( jsonCommand == null) {
				return WeLinkCommand.UNKNOWN;
			} else {
				CommandResolver type = findByMethod(jsonCommand);
				return type.toCommandType( jsonCommand);
			}
		}
		
		private static CommandResolver findByMethod(@NonNull JSONObject jsonCommand) {
			// Every comparison ignores case, and the method names are distinct, so the order of
			// the chain never changes the result. An empty or missing method goes straight to
			// UNKNOWN.
			String method = jsonCommand.optString("method");
			if (TextUtils.isEmpty(method)) {
				return UNKNOWN;
			} else if (METHOD_ON_WELINK_STATE.equalsIgnoreCase(method)) {
				return RESPONSE;
			} else if (METHOD_ON_EXIT_WELINK.equalsIgnoreCase(method)) {
				return EXIT_WELINK;
			} else if (METHOD_START_INTERACTION.equalsIgnoreCase(method)) {
				return START_INTERACTION;
			} else if (METHOD_END_INTERACTION.equalsIgnoreCase(method)) {
				return STOP_INTERACTION;
			} else if (METHOD_ON_DISCERN_RESULT.equalsIgnoreCase(method)) {
				return ASR;
			} else if (METHOD_START_MUTE.equalsIgnoreCase(method)) {
				return START_MUTE;
			} else if (METHOD_CANCEL_MUTE.equalsIgnoreCase(method)) {
				return STOP_MUTE;
			} else if (METHOD_SET_MAP_MODEL.equalsIgnoreCase(method)) {
				return SET_MAP_MODEL;
			} else if (METHOD_SET_MAP_TIME_MODEL.equalsIgnoreCase(method)) {
				return SET_MAP_TIMEMODEL;
			} else if (METHOD_SET_NAVI_VIEW_ANGLE.equalsIgnoreCase(method)) {
				return SET_NAVI_VIEWANGLE;
			} else if (METHOD_SET_NAVI_PREFERENCE.equalsIgnoreCase(method)) {
				return SET_NAVI_PREFERENCE;
			} else if (METHOD_TMC_ON.equalsIgnoreCase(method)) {
				return TMC_ON;
			} else if (METHOD_TMC_OFF.equalsIgnoreCase(method)) {
				return TMC_OFF;
			} else if (METHOD_GET_NAVI_STATUS.equalsIgnoreCase(method)) {
				return GET_NAVI_STATUS;
			}
			// Any method not listed above, such as stopGuideNodeInfo, resolves to UNKNOWN.
			return UNKNOWN;
		}
		
		/**
		 * 转换为 {@link WeLinkCommand}
		 */
		abstract WeLinkCommand toCommandType(JSONObject jsonCommand);
	}
	
	/**
	 * Shared by CommandResolver.resolve and parseIndex, so both read the same inner command
	 * object.
	 */
	public static final class CommandParser {
		/**
		 * 解析外界传来的命令
		 * @param rawCommandJson 命令文本
		 * @return 包含 <code>command</code>的 json 对象
		 */
		@Nullable
		public static JSONObject parseCommand(@NonNull String rawCommandJson) {
			// Only the inner command object is returned; moduleName and version are not checked.
			// Invalid JSON gives null, and so does valid JSON whose command field is missing or is
			// not an object.
			try {
				JSONObject jsonObject = new JSONObject(rawCommandJson);
				return jsonObject.optJSONObject("command");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	@Override
	public void sendState(int broadcastEvent) {
		// Turns event codes into outgoing broadcasts. 8 and 9 start and stop guide-node info under
		// MODULE_MAPBAR_NAVI, 10 and 11 send sound begin and end on the sound action, and any
		// other code is ignored.
		switch (broadcastEvent) {
			case 8:
				// The start method name is written inline, and a null extraMessage means the
				// command carries no extData.
				sendBroadcast2(buildNaviCommandIntent("startGuideNodeInfo", null));
				break;
			case 9:
				sendBroadcast2(buildNaviCommandIntent(METHOD_STOP_GUIDE_NODE_INFO, null));
				break;
			case 10:
				sendSoundBegin();
				break;
			case 11:
				sendSoundEnd();
				break;
		}
		
	}
	
	public void onWeLinkCommand(@Nullable Intent intent) {
		
		// The intent may be null; parseCommandType maps that case to UNKNOWN, so the switch always
		// has a value.
		WeLinkCommand commandType = parseCommandType(intent);
		switch (commandType) {
			// The connected flag is set before SceneController is notified, so isConnected()
			// already returns true for any code that onOperation reaches.
			case CONNECTED:
				onWeLinkConnected();
				SceneController.SingletonHolder.instance
					.onOperation(SceneController.OperationType.WELINK_CONNECTED);
				SceneController.SingletonHolder.instance.switch2OBU();
				break;
			// Mirrors CONNECTED: the flag is cleared first, then the scene is told and switched
			// back.
			case UNCONNECTED:
				onWeLinkDisconnected();
				SceneController.SingletonHolder.instance
					.onOperation(SceneController.OperationType.WELINK_UNCONNECTED);
				SceneController.SingletonHolder.instance.switch2Phone();
				break;
			// Only this case and STOP_INTERACTION change interacting, which decides whether
			// sendNaviData broadcasts anything.
			case START_INTERACTION:
				startDataInteraction();
		
				break;
			case STOP_INTERACTION:
				endDataInteraction();
				break;
			case ZOOM_IN:
				VoiceControlManager.SingletonHolder.instance.setCompassVisible(true);
				break;
			case ZOOM_OUT:
				VoiceControlManager.SingletonHolder.instance.setCompassVisible(false);
				break;
			case STOP_NAVI:
				VoiceControlManager.SingletonHolder.instance.start();
				break;
			case EXIT_APP:
				VoiceControlManager.SingletonHolder.instance.reset();
				break;
			case CHOOSE_ITEM:
				// The index is stored before the cycle event is sent, so receivers of
				// asr_item_index_called read the new value through getChosenItemIndex.
				chosenItemIndex = parseIndex(intent);
				EventManager.getInstance().sendToCycle(
					cn.com.mirarex.android.navidog.R.id.asr_item_index_called);
				break;
			case START_MUTE:
				VoiceControlManager.SingletonHolder.instance.setMapLocked(false);
				break;
			case STOP_MUTE:
				VoiceControlManager.SingletonHolder.instance.setMapLocked(true);
				break;
			case MODE_2D:
				VoiceControlManager.SingletonHolder.instance.setZoomLevel(0);
				break;
			case MODE_3D:
				VoiceControlManager.SingletonHolder.instance.setZoomLevel(1);
				break;
			case MODE_SATELLITE:
				VoiceControlManager.SingletonHolder.instance.setZoomLevel(2);
				break;
			case MODE_DAY:
				VoiceControlManager.SingletonHolder.instance.setPitch(1);
				break;
			case MODE_NIGHT:
				VoiceControlManager.SingletonHolder.instance.setPitch(2);
				break;
			case MODE_DAYNIGHT_AUTO:
				VoiceControlManager.SingletonHolder.instance.setPitch(3);
				break;
			case ORIENTATION_NORTH:
				VoiceControlManager.SingletonHolder.instance.setLockMode( LockMapMode.LOCK);
				break;
			case ORIENTATION_HEAD_UP:
				VoiceControlManager.SingletonHolder.instance.setLockMode( LockMapMode.HEAD_UP_2D);
				break;
			case TMC_ON:
				VoiceControlManager.SingletonHolder.instance.setSoundEnabled( true);
				break;
			case TMC_OFF:
				VoiceControlManager.SingletonHolder.instance.setSoundEnabled( false);
				break;
			case NAVI_OPTION_AVOID_TMC:
				// handlePreferenceResult returns true only when a route exists and the current
				// page is transparent. Otherwise it has already broadcast a failure result, and
				// isEnabled is skipped. The value passed to isEnabled equals the simpleParam bit,
				// here 1.
				boolean isGuiding = handlePreferenceResult(commandType);
				if ( isGuiding) {
					VoiceControlManager.SingletonHolder.instance.isEnabled(1);
				}
				break;
			case NAVI_OPTION_HIGHWAY_FIRST:
				isGuiding = handlePreferenceResult(commandType);
				if ( isGuiding) {
					VoiceControlManager.SingletonHolder.instance.isEnabled(2);
				}
				break;
			case NAVI_OPTION_AVOID_TOLL:
				isGuiding = handlePreferenceResult(commandType);
				if ( isGuiding) {
					VoiceControlManager.SingletonHolder.instance.isEnabled(4);
				}
				break;
			case NAVI_OPTION_AVOID_HIGH:
				isGuiding = handlePreferenceResult(commandType);
				if ( isGuiding) {
					VoiceControlManager.SingletonHolder.instance.isEnabled(8);
				}
				break;
			// Replies with a getNaviStatus broadcast built from the current NaviStatus flags.
			case MAPBAR_NAVI_STATUS: //查询导航状态
				sendNaviStatus();
				break;
			// Unparsable, unmatched or out-of-range commands all end here and only produce a log
			// line.
			case UNKNOWN:
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "onWelinkStateReceive 未知状态");
				}
				break;
			default:
				break;
		}
		
		
	}
	
	private boolean isInteracting() {
		return interacting;
	}
	
	// -----------------------------------------------------------------------------------------
	
	/**
	 * 语音选择的项
	 */
	public int getChosenItemIndex() {
		return chosenItemIndex;
	}
	
	/**
	 * 返回是否已经连接上车机
	 * @return 是否连接
	 */
	public boolean isConnected() {
		// Reads the static flag that CONNECTED and UNCONNECTED commands set; it starts out false
		// until a connection is reported.
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "互联状态  是否正在连接车机:" + connected);
		}
		return connected;
	}
	
	/**
	 * 是否已经开始交互
	 */
	public boolean isInteractionActive() {
		return interacting;
	}
	
	// -----------------------------------------------------------------------------------------
	
	/**
	 * 发送查询
	 * @see #onWeLinkCommand(Intent) onWeLinkCommand(Intent)
	 */
	public void sendGetWeLinkState() {
		// The reply is expected as an onWeLinkState command, which onWeLinkCommand resolves into
		// CONNECTED or UNCONNECTED.
		Intent broadcast = new Intent(ACTION_COMMAND_SEND);
		// 设置属性值
		broadcast.putExtra(EXTRA_COMMAND_DATA, buildGetWeLinkStateCommand());
		// 标识广播是自己发送的
		broadcast.putExtra(EXTRA_IDENTITY, EXTRA_IDENTITY);
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state still
		// get this broadcast.
		broadcast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
		logOutgoingBroadcast(broadcast);
		
		sendBroadcast2(broadcast);
	}
	

	
	/**
	 * 发送停止播发导航信息的广播
	 * @param isStart
	 */
	public void sendStopGuideNodeInfo(boolean isStart) {
		// Sent on the result action with the fixed stopGuideNodeInfo envelope; isStart plays no
		// part in the content.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		// 设置属性值
		intent.putExtra(EXTRA_COMMAND_DATA, buildStopGuideNodeInfoCommand());
		// 标识广播是自己发送的
		intent.putExtra(EXTRA_IDENTITY, EXTRA_IDENTITY);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
		logOutgoingBroadcast(intent);
		sendBroadcast2(intent);
	}
	
	/**
	 * 发送导航数据变化
	 * @param naviInfo 新的导航信息
	 */
	public void sendNaviData(NaviDataChangeEventInfo naviInfo) {
		// Navigation updates are dropped until a startInteraction command has arrived and until
		// endInteraction clears the flag again.
		if ( !isInteracting()) {
			Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG);
			return;
		}
		// If building the JSON throws, messageJson stays null and the intent below is still
		// broadcast with a null extra.
		String messageJson = null;
		try {
			JSONObject message = new JSONObject();
			message.put(KEY_MODULE_NAME, MODULE_MAPBAR_NAVI);
			message.put(KEY_VERSION, 0);
			message.put(KEY_COMMAND, buildNodeInfoMessage(naviInfo));
			messageJson = message.toString();
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "onNaviDataChanged 方法中包装数据时出错");
			}
			e.printStackTrace();
		}
		
		// This intent gets neither the identity extra nor the stopped-packages flag, so
		// logIncomingBroadcast does not mark it as self-sent if it is received again.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		intent.putExtra(EXTRA_COMMAND_DATA, messageJson);
		logNaviInfoChange(intent);
		sendBroadcast2(intent);
	}
	
	/**
	 * 拼装停止播发导航信息的命令
	 */
	private static String buildStopGuideNodeInfoCommand() {
		// Returns null when a JSONException occurs, and callers put that null into the extra
		// unchanged.
		String commandJson = null;
		try {
			JSONObject command = new JSONObject();
			command.put(KEY_MODULE_NAME, MODULE_MAPBAR_NAVI);
			// 一直是 1
			command.put(KEY_VERSION, PROTOCOL_VERSION);
			JSONObject commandBody = new JSONObject();
			commandBody.put("method", METHOD_STOP_GUIDE_NODE_INFO);
			command.put(KEY_COMMAND, commandBody);
			commandJson = command.toString();
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
				e.printStackTrace();
			}
		}
		return commandJson;
	}
	
	/**
	 * 拼装查询 WeLink 状态命令
	 */
	private static String buildGetWeLinkStateCommand() {
		String commandJson = null;
		try {
			JSONObject command = new JSONObject();
			command.put(KEY_MODULE_NAME, MODULE_WELINK);
			// 一直是 1
			command.put(KEY_VERSION, PROTOCOL_VERSION);
			JSONObject commandBody = new JSONObject();
			commandBody.put("method", METHOD_GET_WELINK_STATE);
			command.put(KEY_COMMAND, commandBody);
			commandJson = command.toString();
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
				e.printStackTrace();
			}
		}
		return commandJson;
	}

	/**
	 * 标记已连接上车机
	 */
	private void onWeLinkConnected() {
		connected = true;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "互联状态切换为连接 connected");
		}
	}
	
	private void onWeLinkDisconnected() {
		connected = false;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "互联状态断开了 unconnected");
		}
	}

	/**
	 * Only reached for CHOOSE_ITEM, whose resolution already required the command and extData
	 * objects, so both lookups find something. The extData "text" value is read as an int, from a
	 * number or numeric string; if it is missing or unparsable, -1 is replaced by 1.
	 */
	private int parseIndex(@NonNull Intent intentSource) {
		JSONObject jsonCommand = CommandParser.parseCommand(intentSource
			.getStringExtra(EXTRA_COMMAND_DATA));
		JSONObject jsonExtra = jsonCommand.optJSONObject(KEY_EXT_DATA);
		int index = jsonExtra.optInt("text", -1);
		if (index == -1) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "没找到对应 index");
			}
			index = 1;
		}
		return index;
	}
	
	/**
	 * 解析收到的广播为 {@link WeLinkCommand}
	 */
	private WeLinkCommand parseCommandType(@Nullable Intent intent) {
		// Logging comes before the null check because logIncomingBroadcast handles a null intent
		// itself.
		logIncomingBroadcast(intent);
		if (intent == null) {
			return WeLinkCommand.UNKNOWN;
		}
		// The simulation extras are honored only when the matching log level is enabled. They are
		// checked before the command JSON, so they override whatever payload the intent carries.
		if (Log.isLoggable(LogTag.SCENE, Log.INFO) && intent.hasExtra(EXTRA_SIMULATE_CONNECT_SUCCESS)) {
			Log.w(LogTag.SCENE, "解析到'模拟发送车机连接成功'的 intent,返回连接成功的状态");
			return WeLinkCommand.CONNECTED;
		}
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.INFO) && intent.hasExtra(EXTRA_SIMULATE_ASR_ECAR)) {
			Log.w(LogTag.LIGHT_NAVI, "解析到'模拟语音识别打开人工导航'的 intent");
			return WeLinkCommand.ECAR;
		}
		// An empty or missing command extra gives UNKNOWN without attempting to parse it.
		String commandJson = intent.getStringExtra(EXTRA_COMMAND_DATA);
		if (!TextUtils.isEmpty(commandJson)) {
			return CommandResolver.resolve(commandJson);
		}
		return WeLinkCommand.UNKNOWN;
	}
	
	/**
	 * 导航播发数据
	 *
	 * @param naviInfo
	 * @return
	 * @throws JSONException
	 */
	@NonNull
	private JSONObject buildNodeInfoMessage(NaviDataChangeEventInfo naviInfo) throws JSONException {
		// Wraps the navigation fields as extData of a notifyGuideNodeInfo command; sendNaviData
		// then adds moduleName and version around it.
		JSONObject message = new JSONObject();
		message.put("method", METHOD_NOTIFY_GUIDE_NODE_INFO);
		message.put(KEY_EXT_DATA, buildNaviInfoJson(naviInfo));
		return message;
	}
	
	/**
	 * 导航数据json
	 */
	@NonNull
	private JSONObject buildNaviInfoJson(NaviDataChangeEventInfo naviInfo) throws JSONException {
		JSONObject jsonNavi = new JSONObject();
		jsonNavi.put("name", naviInfo.getRoadName());
		jsonNavi.put("nextName", naviInfo.getNextRoadName());
		float distTurn = naviInfo.getDistanceToTurn();
		// The float distance is cast to int before formatting, which truncates it: 152.9 becomes
		// 152.
		jsonNavi.put("distanceToCurrPoint", FormatUtil.formatDistance((int) distTurn,
			FormatUtil.DistanceUnit.CN));
		jsonNavi.put("direction", GISUtils.agl2Str(naviInfo.getCarOrientation(), true));
		jsonNavi.put("icon", naviInfo.getTurnIcon());
		jsonNavi.put("remainDistance", GISUtils.formatDistance(naviInfo.getRemainingDistance(),
			GISUtils.DistanceUnit.CN));
		jsonNavi.put("remainTime", TimeUtils.formatMinutesApprox(naviInfo.getRemainingTime()));
		// The camera fields are added only when a first camera exists, so receivers find
		// limitSpeed, cameraType and cameraDistance absent otherwise.
		CameraData data = ElectronicEyeAlertManager.getInstance().getFirstCamera();
		if (data != null) {
			jsonNavi.put("limitSpeed", data.speedLimit);
			jsonNavi.put("cameraType", data.type);
			jsonNavi.put("cameraDistance", data.distance);
		}
		float curSpeed = naviInfo.getSpeedKmh();
		// Rounded to the nearest integer with the unit appended: 59.6 becomes "60km/h".
		jsonNavi.put("currSpeed", String.valueOf(Math.round(curSpeed) + "km/h"));
		int allTurnDist = naviInfo.getCurManeuverLength();
		// Fraction of the current maneuver already covered. A length of 500 and distTurn of 125
		// give (500-125)/500 = 0.75, and a length of 0 gives 0.0 so there is no division by zero.
		jsonNavi.put("percentToCurrPoint", allTurnDist == 0 ? 0.0 : (allTurnDist - distTurn) / allTurnDist);
		return jsonNavi;
	}
	
	// -----------------------------------------------------------------------------------------
	
	private void sendSoundBegin() {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "现在发送广播 >>> 播报开始");
		}
		// Sent on ACTION_SOUND_COMMAND_SEND with a method-only envelope; sendState event 10
		// triggers it.
		sendCommand(ACTION_SOUND_COMMAND_SEND, buildCommandJson(METHOD_NAVI_PLAY_SOUND_BEGIN, MODULE_WEDRIVE));
	}
	
	private void sendSoundEnd() {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "现在发送广播 >>> 播报开始");
		}
		// Event 11 path; same envelope as sendSoundBegin except for the end method name.
		sendCommand(ACTION_SOUND_COMMAND_SEND, buildCommandJson(METHOD_NAVI_PLAY_SOUND_END, MODULE_WEDRIVE));
	}
	
	// -----------------------------------------------------------------------------------------
	
	private void startDataInteraction() {
		// Shared static state: every later sendNaviData call broadcasts until endDataInteraction
		// clears it.
		interacting = true;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "开始数据交互");
		}
	}
	
	private void endDataInteraction() {
		interacting = false;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "结束数据交互");
		}
	}
	
	/**
	 * Every command built here uses MODULE_MAPBAR_NAVI; a null or empty extraMessage leaves out
	 * extData.
	 */
	private Intent buildNaviCommandIntent(String commandAction, String extraMessage) {
		return buildCommandIntent(MODULE_MAPBAR_NAVI, commandAction, extraMessage);
	}
	
	/**
	 * 发送当前是否是导航状态
	 */
	private void sendNaviStatus() {
		try {
			// naviType stays 0 when not navigating, or when navigating without any of the three
			// subtypes being active.
			int naviType = 0;
			// 1 实时导航，2 步行导航，3 组队导航
			if (NaviStatus.NAVIGATING.isActive()) {
				if (NaviStatus.REAL_NAVI.isActive()) {
					naviType = 1;// 引导类型为实时导航
				} else if (NaviStatus.NAVI_WALK.isActive()) {
					naviType = 2;// 引导类型为步行导航
				} else if (NaviStatus.GROUP_NAVI.isActive()) {
					naviType = 3;
				}
			}
			// naviStatus comes from VoiceControlManager.isActive() rather than from NaviStatus.
			// The extras string is parsed again into an object by buildCommandIntent.
			String extralData = new JSONObject()
				.put("naviStatus", VoiceControlManager.SingletonHolder.instance.isActive() ? true : false)
				.put("naviType", naviType)
				.put("simulating", NaviStatus.SIMULATING.isActive() ? true : false).toString();
			Intent intent = buildNaviCommandIntent(METHOD_GET_NAVI_STATUS, extralData);
			sendBroadcast2(intent);
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.INFO)) {
				Log.w(LogTag.VOICE_CONTROL, "查询是否为导航状态出错！");
				e.printStackTrace();
			}
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Returns true when the preference may be applied. On false it has also broadcast a result
	 * telling the sender that setting the preference failed.
	 */
	private boolean handlePreferenceResult(WeLinkCommand commandType) {
		RouteInfo2 routeinfo = NaviManager.getInstance().getCurrentRoute();
		// Both a current route and a transparent current page are needed; if either is missing,
		// the failure path below runs.
		if (routeinfo != null && BackStackManager.getInstance().getCurrent().isTransparent()) {
			return true;
		}
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, " -->> , this = " + this + ", interactionType = " + commandType
			                         + "地图不在前端 或 为算路，不执行此语音指令");
		}
		String resultJson = null;
		try {
			JSONObject messageObject = new JSONObject();
			messageObject.put(KEY_MODULE_NAME, "MapbarAitalk");
			messageObject.put(KEY_VERSION, 0);
			JSONObject command = new JSONObject();
			int errCode;
			// errCode echoes the preference's bit value, for example 4 for avoid toll. Any other
			// command type returns false without broadcasting anything.
			switch (commandType) {
				case NAVI_OPTION_AVOID_TMC://"避开拥堵"
					errCode = 1;
					break;
				case NAVI_OPTION_HIGHWAY_FIRST://"高速优先"
					errCode = 2;
					break;
				case NAVI_OPTION_AVOID_TOLL:// "避开收费"
					errCode = 4;
					break;
				case NAVI_OPTION_AVOID_HIGH:// "避开高速"
					errCode = 8;
					break;
				default:
					return false;
			}
			command.put("method", "result");
			JSONObject extData = new JSONObject();
			extData.put("methodName", METHOD_SET_NAVI_PREFERENCE).put("errCode", errCode).put("errString", "导航偏好设置失败");
			command.put(KEY_EXT_DATA, extData);
			messageObject.put(KEY_COMMAND, command);
			resultJson = messageObject.toString();
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.INFO)) {
				Log.w(LogTag.LIGHT_NAVI, "CheckReroute 方法中包装数据时出错");
			}
			e.printStackTrace();
		}
		// Sent on the result action without the identity extra or the stopped-packages flag, like
		// sendNaviData.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		// 设置属性值
		intent.putExtra(EXTRA_COMMAND_DATA, resultJson);
		logNaviInfoChange(intent);
		sendBroadcast2(intent);
		return false;
	}
	
	//region 日志输出
	
	private void logNaviInfoChange(@NonNull Intent intentSource) {
		// Builds the log text only when debug logging is on, so the JSON string is not read
		// otherwise.
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			String action = intentSource.getAction();
			String jsonCommand = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
			Log.i(LogTag.LIGHT_NAVI, "out 导航信息改变了，内容如下：\r\n" + "action:" + action + ";extra:"
			                         + jsonCommand);
		}
	}
	
	/**
	 * 打印发送广播内容
	 */
	private void logOutgoingBroadcast(@NonNull Intent intentSource) {
		// Logs action, payload and flags; every intent built by the send helpers passes through
		// here before it is broadcast.
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			String jsonCommand = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
			String action = intentSource.getAction();
			int flags = intentSource.getFlags();
			Log.i(LogTag.LIGHT_NAVI, "out 客户端发送的广播内容：\r\n" + "action:" + action + ";extra:"
			                         + jsonCommand + ";flags:" + flags);
		}
	}
	
	/**
	 * 打印收到的广播
	 */
	private void logIncomingBroadcast(@Nullable Intent intentSource) {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder("in 接收到的广播内容：\r\n");
			if (intentSource == null) {
				sb.append("intentSource 为空");
			} else {
				// Intents carrying the identity extra are this class's own broadcasts, so only a
				// marker is logged instead of their action and payload.
				if (intentSource.hasExtra(EXTRA_IDENTITY)) {
					sb.append("此广播是自己发送的 >_<");
				} else {
					sb.append("action:").append(intentSource.getAction()).append(";");
					String jsonCommand = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
					sb.append("extra:").append(jsonCommand);
				}
			}
			Log.i(LogTag.LIGHT_NAVI, sb.toString());
		}
	}
	// endregion
	
	private Intent buildCommandIntent(String moduleName, String commandAction, String extraMessage) {
		// Always uses the result action whatever moduleName is; commandAction becomes the
		// command's method field.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		String commandJson = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put(KEY_MODULE_NAME, moduleName);
			// 模块版本（一般为 '1'）
			jo.put(KEY_VERSION, PROTOCOL_VERSION);
			// 包装命令
			JSONObject command = new JSONObject();
			command.put("method", commandAction);
			if ( !TextUtils.isEmpty(extraMessage)) {
				// extraMessage must be a JSON object string. Malformed text throws here, leaving
				// commandJson null, but the intent is still returned with a null extra.
				command.put(KEY_EXT_DATA, new JSONObject(extraMessage));
			}
			jo.put(KEY_COMMAND, command);
			commandJson = jo.toString();
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.INFO)) {
				Log.w(LogTag.VOICE_CONTROL, "包装广播Intent时出错！");
				e.printStackTrace();
			}
		}
		// 设置属性值
		intent.putExtra(EXTRA_COMMAND_DATA, commandJson);
		// 标识广播是自己发送的
		intent.putExtra(EXTRA_IDENTITY, EXTRA_IDENTITY);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoingBroadcast(intent);
		return intent;
	}
	
	/**
	 * Same envelope as buildStopGuideNodeInfoCommand but with a caller-chosen method and module;
	 * the literal "1" matches PROTOCOL_VERSION.
	 */
	private String buildCommandJson(String commandAction, String moduleName) {
		String commandJson = null;
		try {
			JSONObject command = new JSONObject();
			command.put(KEY_MODULE_NAME, moduleName);
			// 一直是 1
			command.put(KEY_VERSION, "1");
			JSONObject commandBody = new JSONObject();
			commandBody.put("method", commandAction);
			command.put(KEY_COMMAND, commandBody);
			commandJson = command.toString();
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, String.format("拼装 method name 为 %s 的广播时出错", commandAction));
				e.printStackTrace();
			}
		}
		return commandJson;
	}
	
	/**
	 * 发送广播
	 * @param action
	 * @param messageJson
	 */
	private void sendCommand(String action, String messageJson) {
		// Adds the same identity extra and flag as buildCommandIntent, so incoming logs can
		// recognise these sound broadcasts as self-sent.
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_COMMAND_DATA, messageJson);
		intent.putExtra(EXTRA_IDENTITY, EXTRA_IDENTITY);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoingBroadcast(intent);
		sendBroadcast2(intent);
	}
	
	
	private void sendBroadcast2(Intent intent) {
		// All outgoing broadcasts go through this method, using the main activity returned by
		// GlobalUtil as the sending Context.
		GlobalUtil.getMainActivity().sendBroadcast(intent);
	}
}

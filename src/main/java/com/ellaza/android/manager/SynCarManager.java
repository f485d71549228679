/*
 * Keeps the vehicle list in step with a remote service, for both a logged-in user and an anonymous
 * device. Edits reported by ViolationManager stamp a local update time and start a sync. A sync
 * posts a CAR_INFO gateway request, and a success response stamps a sync time. Both timestamps and
 * the default plate live in the default-car file, which is loaded when the singleton is built.
 * bindUser pulls the account's cars after login, stores any returned device key, and reports a
 * CarBindStatus through its callback. The synced and bindVerified flags are written through to
 * UserPreferences.
 */
package com.ellaza.android.manager;

import android.content.Context;

import com.ellaza.android.AppConstants;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenHttpRequest;
import com.ellaza.violation.R;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.config.ViolationConfig;
import com.ellaza.violation.controller.ViolationController;
import com.ellaza.violation.manager.CarStorageHelper;
import com.ellaza.violation.manager.DeviceKeyStore;
import com.ellaza.violation.manager.ViolationManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息同步管理器：负责车辆数据的同步 <br/>
 * 用户未登录时按设备key同步车辆信息，<br/>
 * 用户登录后按用户数据同步车辆信息。
 */
public class SynCarManager {

	/** Context */
	private Context context = GlobalUtil.getContext();
	/** 单例模式 */
	private static SynCarManager instance = new SynCarManager();
	/** 违章管理器 */
	private ViolationManager violationManager = ViolationManager.getInstance();
	/** 网关管理器模块 */
	private GatewayManager gatewayManager = GatewayManager.getInstance();
	/** 默认车牌 */
	private String defaultCar;
	/** 服务器更新时间 */
	private long updateTime;
	/** 同步时间 */
	private long synchronousTime;
	/** 是否已经同步 true，已经同步，false还没同步 */
	private boolean synced;
	/** 是否验证绑定 */
	private boolean bindVerified;

	/**
	 * Outcome passed to the bindUser callback; RESULT_NONE_DEVICE_KEY is never produced by the
	 * code below.
	 */
	public enum CarBindStatus {
		/** 同步操作完成 */
		RESULT_OK,
		/** 设备key为空 */
		RESULT_NONE_DEVICE_KEY,
		/** 网络连接超时或者错误 */
		RESULT_NET_ERROR,
		/** 用户登陆,token无效 */
		RESULT_TOKEN_ERROR
	}

	/** 监听车辆数据变化 */
	private ViolationManager.CarInfoListener violationListener = new ViolationManager.CarInfoListener() {
		// The update time is stamped before syncing, so it is newer than the last sync time and
		// the staleness check in syncCars lets the request through.
		@Override
		public void onCarsChanged() {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 车辆信息改变，开始执行同步");
			}
			saveLocalData(true);
			onCarInfoChanged();
		}

		// A deletion only stamps the update time and writes the file; it does not start a sync
		// itself.
		@Override
		public void onCarsDeleted() {
			SynCarManager.this.saveLocalData(true);
		}
	};

	/**
	 * 单例模式
	 */
	private SynCarManager() {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> SynCarManager构造le");
		}
		// The listener is registered here, so any ViolationManager change after the singleton is
		// created is routed into this class.
		ViolationManager.getInstance().setListener(violationListener);
		// Both flags are restored from preferences, so they survive a restart; the setters below
		// keep them in step.
		synced = UserPreferences.isBindSuccess();
		bindVerified = UserPreferences.isCarSuccess();
		// Loading here fills defaultCar and both timestamps before the first sync compares them.
		loadLocalData();
	}

	/**
	 * 通过同步信息组建同步json数据
	 * 
	 * @param subClassNum
	 * @return
	 */
	private String buildSyncJson(String subClassNum, long updateTime,long synchronousTime) {
		JSONObject json = new JSONObject();
		long currentTime = System.currentTimeMillis();
		try {
			json.put("defaultCar", subClassNum);
			// A zero time means none has been recorded yet; the current time is used and also
			// written back to the field, so later builds reuse the same value.
			if (0 == updateTime) {
				json.put("updateTime", currentTime);
				this.updateTime = currentTime;
			} else {
				json.put("updateTime", updateTime);
			}
			if (0 == synchronousTime) {
				json.put("SynchronousTime", currentTime);
				this.synchronousTime = currentTime;
			} else {
				json.put("SynchronousTime", synchronousTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 通过同步信息生成json字符串异常");
			}
		}
		return json.toString();
	}

	/**
	 * 获得SynCarManager单例对象
	 * 
	 * @return SynCarManager
	 */
	public static SynCarManager getInstance() {
		return instance;
	}

	/**
	 * 加载本地数据到内存中以便执行同步
	 */
	private void loadLocalData() {
		// If the file is missing, defaultCar stays null and both times stay 0.
		File defaultFile = CarStorageHelper.getDefaultCarFile(context);
		if(defaultFile.exists()){
			String carStr = FileUtils.toString(defaultFile);
			parseLocalData(carStr);
		}
	}

	/**
	 * 解析本地数据
	 * 
	 * @param carStr
	 */
	private void parseLocalData(String carStr) {
		if (null != carStr) {
			// Content under 8 characters is taken as a bare default plate with no timestamps;
			// anything longer must be the JSON written by buildSyncJson.
			if (carStr.length() < 8) {
				defaultCar = carStr;
			} else {
				try {
					JSONObject json = new JSONObject(carStr);
					// optString and optLong return empty or 0 for missing keys, so a partial file
					// leaves the absent time at 0.
					defaultCar = json.optString("defaultCar");
					updateTime = json.optLong("updateTime");
					synchronousTime = json.optLong("SynchronousTime");
				} catch (JSONException e) {
					e.printStackTrace();
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> json格式错误，无法解析");
					}
				}
			}
		} else {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> json字符串为空");
			}
			return;
		}
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 默认车辆解析完成：" + "default = " + defaultCar
					+ ",updateTime = " + updateTime + ",synTime = "
					+ synchronousTime);
		}
	}

	/**
	 * 设备车辆的同步方法
	 */
	private void syncDeviceCars() {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, "执行设备车辆同步");
		}
		// The isBandCar preference follows the local car count (0 gives false), and it is set
		// before the request whatever the response turns out to be.
		if ( violationManager.getCarCount() == 0) {
			AppPreferences.isBandCar.set(false);
		} else {
			AppPreferences.isBandCar.set(true);
		}
		gatewayManager.request(new GatewayManager.GatewayRequest(GatewayManager.GATEWAY_TYPE.CAR_INFO,new GatewayManager.GatewayCallback() {
			@Override
			public void onResponse(int code, String status, byte[] data) {
				// Any status other than "result_ok" drops the response silently; no timestamp or
				// flag changes.
				if (!"result_ok".equals(status)) {
					return;
				}
				try {
					String json = new String(data, "UTF-8");
					JSONObject jo = new JSONObject(json);
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 同步接口返回数据为=" + jo);
					}
					// Code 1000 stamps the sync time, so the next syncCars call with no new edits
					// returns early. It also clears the synced flag, which marks that no user
					// binding applies.
					if (1000 == code) {
						saveLocalData(false);
						setSynced(false);
					}
					if (jo.has("content")) {
						JSONObject content = jo.getJSONObject("content");
						if (content.has("key")) {
							String key = content.optString("key");
							if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
								Log.d(LogTag.PUSH, " -->> key = " + key);
							}
							// A missing or empty key leaves the stored device key unchanged.
							if (!StringUtil.isNull(key)) {
								DeviceKeyStore.getInstance().saveKey(key);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	/**
	 * 通过json字符串解析车辆信息
	 * 
	 * @param carList
	 */
	private HashMap<String, CarInfoBean> parseCarList(String carList) {
		// Returns null on malformed JSON, so callers can tell a parse failure apart from an empty
		// list, which gives an empty map.
		JSONArray cars = null;
		HashMap<String, CarInfoBean> carInfoMap = new HashMap<String, CarInfoBean>();
		try {
			cars = new JSONArray(carList);
			int carCount = cars.length();
			for (int i = 0; i < carCount; i++) {
				CarInfoBean carInfoBean = parseCarInfo(cars.getJSONObject(i));
				// The local flag tells whether the current local car map already holds the same
				// licence number.
				if (ViolationManager.getInstance().getCars()
						.containsKey(carInfoBean.getCarLicenceNum())) {
					// 本地已有该车辆
					carInfoBean.setLocalCar(true);
				} else {
					carInfoBean.setLocalCar(false);
				}
				carInfoMap.put(carInfoBean.getCarLicenceNum(), carInfoBean);
			}
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 车辆信息解析成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null is the failure signal that bindUser checks.
			carInfoMap = null;
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 车辆信息解析异常");
			}
		}
		return carInfoMap;
	}

	/**
	 * 根据车辆数据来决定执行登陆后操作
	 * 
	 * @param carInfoBeans
	 *            本地的车辆信息
	 */
	private void syncCars(Map<String, CarInfoBean> carInfoBeans) {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 开始同步车辆");
		}
		boolean isLogin = UserController.InstanceHolder.INSTANCE.getLoginManager().isLogin();
		// Every early return clears the controller's working flag, so a pending sync state is
		// never left set.
		if (carInfoBeans == null) {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 没有车辆信息");
			}
			ViolationController.InstanceHolder.instance.setWorking(false);
			return;
		}
		// Example: last edit stamped at 100 and last sync at 150 means nothing new, so the method
		// returns. Equal times still go on to sync.
		if (synchronousTime > updateTime) {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 同步失败，原因：没有新的车辆信息");
			}
			ViolationController.InstanceHolder.instance.setWorking(false);
			return;
		}
		/**
		 *  车辆超过最大个数，则停止同步
		 */
		if (carInfoBeans.size() > 5) {
			// Reached when more than five cars are passed in; the count check in syncCarsByUser
			// guards the logged-in path a second time.
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 车辆过多");
			}
			ViolationController.InstanceHolder.instance.setWorking(false);
			return;
		}
		// The branch is chosen by the live login state, read once at the top of the method.
		if (isLogin) {
			syncCarsByUser();
		} else {
			/** 设备车辆同步会重置同步状态 */
			ViolationController.InstanceHolder.instance.setWorking(false);
			syncDeviceCars();
		}
		// Each bean is marked with change "2" right after the request is sent, without waiting for
		// its response.
		for (CarInfoBean carInfoBean : carInfoBeans.values()) {
			carInfoBean.setChange("2");
		}
	}

	/**
	 * 根据车辆json创建车辆信息对象，目前不读取json内容
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	private CarInfoBean parseCarInfo(JSONObject json) throws JSONException {
		// Always returns an empty bean; the JSON is not read.
		return new CarInfoBean();
	}
	
	/**
	 * 用户登录状态下同步车辆信息
	 */
	private void syncCarsByUser() {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 用户同步时标记位验证=成功");
		}
		// This checks the manager's own count, so it still applies when the method is reached
		// without the check in syncCars.
		if(getViolationManager().getCarCount()>5){
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 车辆个数超过5");
			}
			/** 车辆超过最大个数 */
			ViolationController.InstanceHolder.instance.setWorking(false);
			return;
		}
		gatewayManager.request(new GatewayManager.GatewayRequest(GatewayManager.GATEWAY_TYPE.CAR_INFO,new GatewayManager.GatewayCallback() {
			@Override
			public void onResponse(int statusCode, String status, byte[] data) {
				// A network failure is reported as a delete-car net-error event only while a sync
				// is marked as working, so the event is not sent twice.
				if (!"result_ok".equals(status)) {
					/** 车辆同步是网络连接异常 */
					if( ViolationController.InstanceHolder.instance.isWorking()){
						ViolationController.InstanceHolder.instance.setWorking(false);
						EventManager.getInstance().sendToCycle(R.id.delete_car_event_net_error);
					}
					return;
				}
				try {
					String content = new String(data, "UTF-8");
					JSONObject json = new JSONObject(content);
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 同步接口返回数据为=" + json);
					}
					// Unlike the device path, a success here leaves the synced flag untouched.
					if (1000 == statusCode) {
						saveLocalData(false);
					}
					if (json.has("content")) {
						JSONObject carNum = json.getJSONObject("content");
						if (carNum.has("key")) {
							String key = carNum.getString("key");
							if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
								Log.d(LogTag.PUSH, " -->> key = " + key);
							}
							if (!StringUtil.isNull(key)) {
								DeviceKeyStore.getInstance().saveKey(key);
							}
						}
					}
					/** 车辆同步完成会重置同步状态 */
					ViolationController.InstanceHolder.instance.setWorking(false);
				} catch (UnsupportedEncodingException e) {
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 数据编解码异常");
					}
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> json解析异常");
					}
				}
			}
		}));
	}

	/**
	 * <p>
	 * 用户绑定，网络下拉到所有的车辆信息，然后解析
	 * </p>
	 * 
	 * @param user
	 *            对用户的唯一标示
	 * @param token
	 *            通过用户登陆服务器返回的token验证
	 * @param callback
	 *            与用户服务器联系的状态，<i> RESULT_OK 成功返回 <br/>
	 *            RESULT_NET_ERROR 因为网络或解析原因导致操作失败<br/>
	 *            RESULT_TOKEN_ERROR user和token对不上</i><br/>
	 */
	public void bindUser(final String user, final String token,
			final Listener.SimpleListener<CarBindStatus> callback) {
		// The request posts product, device key, user id, token and account flag to the login URL,
		// with no cache and no gzip.
		TokenHttpRequest request = new TokenHttpRequest(context);
		request.setRequest(ViolationConfig.loginUrl,
				HttpHandler.HttpRequestType.POST);
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> URLConfigs.CV_BIND_USER_URL="
					+ ViolationConfig.loginUrl);
		}
		request.addParamCompat("product",
				AppConstants.trinityAppId);
		// loadOrCreateKey makes sure a key is always sent, even before any sync has stored one.
		request.addParamCompat("key",
				DeviceKeyStore.getInstance().loadOrCreateKey(GlobalUtil.getContext()));
		request.addParamCompat("userId",user);
		request.addParamCompat("userToken",token);
		request.addParamCompat("userFlag",AppConstants.accountTypeOneAlt);
		request.setCacheType(HttpHandler.CacheType.NOCACHE);
		request.setGzipEnabled(false);
		request.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int statusCode, String status, byte[] data) {
				// A non-200 reply returns before the try block, so the callback fires once with
				// RESULT_NET_ERROR; the finally below does not run on this path.
				if (statusCode != 200) {
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 同步车辆信息失败，网络错误原因="
								+ statusCode + ",网络请求错误码=" + status);
					}
					if (callback != null) {
						callback.onEvent(CarBindStatus.RESULT_NET_ERROR);
					}
					return;
				}
				// Defaults to RESULT_NET_ERROR, so a parse failure or any status other than "1000"
				// or "1005" is reported as a network error.
				CarBindStatus result = CarBindStatus.RESULT_NET_ERROR;
				try {
					String json = new String(data, "UTF-8");
					JSONObject jo = new JSONObject(json);
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 同步接口返回数据为=" + jo);
					}
					if ("1000".equals(jo.getString("status"))) {
						// Marked synced before the car list is parsed; the flag is cleared again
						// below if parsing fails.
						setSynced(true); // 验证完成即正式完成
						String carList = jo.getString("carList");
						if (jo.has("key")) {
							DeviceKeyStore.getInstance().saveKey(jo.getString("key"));
						}
						// getString throws if carList is absent, which lands in the JSONException
						// branch and leaves the result as RESULT_NET_ERROR.
						HashMap<String, CarInfoBean> cars = parseCarList(carList);
						// 绑定车辆信息
						if ( cars != null && cars.size() > 0) {
							// 存在车辆则标记已绑定车辆，并重新绑定推送Tag
							AppPreferences.isBandCar.set(true);
							PushController.getInstance().replaceTags(
									context,
									AppConstants.typeId1004,
									AppConstants.typeId1003);
						}
						if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
							Log.d(LogTag.PUSH,
									" -->> 从用户账号中下拉到的所有的车辆信息：cars = "
											+ cars);
						}
						// An empty but valid list still counts as success: it stamps the update
						// time and passes the empty map to updateCars.
						if (cars != null) {
							setBindVerified(true);
							saveLocalData(true);
							getViolationManager().updateCars(cars);
							result = CarBindStatus.RESULT_OK;
						} else {
							if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
								Log.d(LogTag.PUSH, " -->> 用户登录后解析出现异常");
							}
							// 验证失败，标记
							setSynced(false);
						}
					} else if ("1005".equals(jo.getString("status"))) {
						// 根据结果登陆错误
						result = CarBindStatus.RESULT_TOKEN_ERROR;
						if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
							Log.d(LogTag.PUSH, " -->> token失效，登录失败");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 编码解码异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> json解析异常");
					}
				} finally {
					// Runs on every path past the status check, so the callback gets exactly one
					// result.
					if (callback != null) {
						callback.onEvent(result);
					}
				}
			}
		});
		request.startRequest();
	}

	public ViolationManager getViolationManager() {
		// Fallback if the field was never set, so callers always get the shared manager.
		if (violationManager == null) {
			violationManager = ViolationManager.getInstance();
		}
		return violationManager;
	}

	/**
	 * 绑定用户成功
	 * 
	 * @param synced
	 */
	public void setSynced(boolean synced) {
		// Written to preferences right away so the value loaded by the constructor after a restart
		// matches.
		this.synced = synced;
		UserPreferences.setBindSuccess(synced);
	}

	/**
	 * 绑定登陆验证成功
	 * 
	 * @param bindVerified
	 */
	public void setBindVerified(boolean bindVerified) {
		this.bindVerified = bindVerified;
		UserPreferences.setCarSuccess(bindVerified);
	}

	/**
	 * 车辆信息发生改变时执行同步
	 */
	public void onCarInfoChanged() {
		// Passes the manager's live car map, so the count and staleness checks use the current
		// local cars.
		syncCars(violationManager.getCars());
	}

	/**
	 * 恢复车辆同步
	 */
	public void resetSync() {
		// Clears the verified flag before removing the cars that came from the server.
		setBindVerified(false);
		getViolationManager().deleteNonLocalCars();
	}

	/**
	 * 根据情况保存本地数据
	 * @param isUpateTime  <br/> <i>true</i> 更新服务器车辆添加或修改时间 <br/>
	 * <i>false</i> 更新同步时间
	 */
	public synchronized void saveLocalData(boolean isUpateTime) {
		// Synchronized because response callbacks and listener callbacks can both write the same
		// file.
		File defaultCarFile = CarStorageHelper.getDefaultCarFile(context);
		// Only one time is stamped per call. Example: true sets updateTime to now and keeps
		// synchronousTime, so a later sync sees new data.
		if(isUpateTime){
			updateTime = System.currentTimeMillis();
		}else {
			synchronousTime = System.currentTimeMillis();
		}
		// The stored times are non-zero by now, so buildSyncJson's zero fallback does not change
		// them.
		String json = buildSyncJson(defaultCar, updateTime, synchronousTime);
		FileUtils.toFile(json, defaultCarFile);
	}

}

/*
 * Sends several gateway requests in one POST and routes the answer back to each request's
 * callback. Each GATEWAY_TYPE builds its own JSON value under its key. request merges those values
 * into one object and sends it as the "json" parameter. A failed or empty response goes unchanged
 * to every callback. A successful response is a JSON array whose elements are matched by key to
 * the requests that asked for them.
 */
package com.ellaza.android.manager;

import com.ellaza.android.AppConstants;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.login.UserInfo;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.config.ViolationConfig;
import com.ellaza.violation.manager.DeviceKeyStore;
import com.ellaza.violation.manager.ViolationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关
 */
public class GatewayManager {
	// 网关返回码
	public static class GatewayResultCode{
		public  final static int CODE_200 = 200;
		public  final static int CODE_400 = 400;
		public  final static int CODE_500 = 500;
		public  final static int CODE_1000 = 1000;
		public  final static int CODE_1001 = 1001;
		public  final static int CODE_1002 = 1002;
		public  final static int CODE_1003 = 1003;
	}
	// call back
	public static interface GatewayCallback {
		/**
		 * On failure, code is the HTTP result. On success, code is the integer of the matching
		 * entry, result is RESULT_OK and data is that entry as bytes.
		 */
		public void onResponse(int code, String result, byte[] data);
	}

	/**
	 * Passed as the message to callbacks whose entry was found in a successful response.
	 */
	public static final String RESULT_OK = "result_ok";

	public static enum GATEWAY_TYPE {
		/**
		 * Builds the push settings entry with the switch fixed to "0" and two identifiers read
		 * from AppPreferences. A JSONException is logged, and the partly filled object is still
		 * returned.
		 */
		PUSH_INFO("pushInfo") {
			@Override
			public JSONObject getValue() {
				JSONObject objPushInfo = new JSONObject();
				// 组装pushInfo
				try {
					objPushInfo.put("pushSwitch", "0");
					objPushInfo.put("baiduId", AppPreferences.channelId.get());
					objPushInfo.put("ixinToken",
							AppPreferences.tokenKey.get());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return objPushInfo;
			}
		},
		CAR_INFO("carInfo") {
			// Maps one car to the field names the gateway receives: hphm, classno, engineno and
			// change.
			private JSONObject toCarJson(CarInfoBean car) throws JSONException{
				JSONObject carObj = new JSONObject();
				carObj.put("hphm", car.getCarLicenceNum());
				carObj.put("classno", car.getClassno());
				carObj.put("engineno", car.getEngineno());
				carObj.put("change", car.getChange());
				return carObj;
			}
			@Override
			public JSONObject getValue() {
				try{
					JSONObject params = new JSONObject();
					// User details are sent only while logged in; the switch, car list and device
					// key are sent either way.
					if(LoginInfoManager.getInstance().isLogin()) {
						UserInfo info = LoginInfoManager.getInstance().getUserInfo();
						JSONObject userInfo = new JSONObject();
						userInfo.put("userToken", info.getUserToken());
						userInfo.put("userId", info.getUserId());
						userInfo.put("userFlag", AppConstants.accountTypeOneAlt);
						params.put("userInfo", userInfo);
						}
						params.put("carPushSwitch", "0");
						JSONArray jsonArray = new JSONArray();
						for (CarInfoBean car : violationManager.getCars().values()) {
							jsonArray.put(toCarJson(car));
						}
						params.put("key", DeviceKeyStore.getInstance()
								.loadOrCreateKey(GlobalUtil.getContext()));
						params.put("carList", jsonArray);
						return params;
				}catch(JSONException e){
					e.printStackTrace();
				}
				// Returns null after a JSONException. putRequestValue then puts null, which
				// org.json treats as removing the key, so the request goes out without a carInfo
				// entry.
				return null;
			}
		};
		
		/**
		 * The key names this type's entry both in the request object and in the response elements
		 * matched against it.
		 */
		private String key;
		public String getKey() {
			return key;
		}
		GATEWAY_TYPE(String key) {
			this.key = key;
		}

		public abstract JSONObject getValue();
	}

	/**
	 * violationManager is read each time CAR_INFO builds its value.
	 */
	private static UserManager userManager = UserManager.getInstance();
	private static ViolationManager violationManager = ViolationManager.getInstance();

	public static class GatewayRequest {

		/**
		 * A null callback leaves the no-op default in place, so response routing never calls a
		 * null callback.
		 */
		public GatewayRequest(GATEWAY_TYPE type, GatewayCallback callback) {
			this.type = type;
			if (null != callback)
				this.callback = callback;
		}

		private GATEWAY_TYPE type;
		private GatewayCallback DEFAULT_CALLBACK = new GatewayCallback() {
			@Override
			public void onResponse(int code, String result, byte[] data) {
			}

		};
		private GatewayCallback callback = DEFAULT_CALLBACK;

		public GATEWAY_TYPE getType() {
			return type;
		}

		public GatewayCallback getCallback() {
			return callback;
		}
	}

	public static class GatewayManagerHolder {
		/**
		 * Created when the holder class is first loaded; the field is public and not final.
		 */
		public static GatewayManager INSTANCE = new GatewayManager();
	}

	public static GatewayManager getInstance() {
		return GatewayManagerHolder.INSTANCE;
	}

	/**
	 * 请求过，调用{@link HttpHandler.ResponseListener#onResponse(int, String, byte[])}的result就已经表示接口是否调用成功了
	 * 不需要要单个去请求判断
	 * @param requests
	 */
	public void request(final GatewayRequest... requests) {
		// Nothing is sent for a null or empty argument.
		if (null == requests || requests.length == 0)
			return;

		JSONObject params = new JSONObject();
		// Requests of the same type share one key, so a later one overwrites the earlier value.
		for (GatewayRequest req : requests) {
			putRequestValue(params, req);
		}

		final String jsonStr = params.toString();

		if (Log.isLoggable(LogTag.GATEWAY, Log.VERBOSE)) {
			Log.d(LogTag.GATEWAY, " -->> json = " + jsonStr);
		}
		if (Log.isLoggable(LogTag.GATEWAY, Log.VERBOSE)) {
			Log.d(LogTag.GATEWAY, " -->> json = " + jsonStr + "guid = "
					+ GUIDController.getRandomGUID(GlobalUtil.getContext())
					+ ",appId = " + ViolationConfig.platform);
		}

		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		handler.addParam("json", jsonStr);
		handler.setRequest("https://gateway.example/navigtw/gateway/index",
				HttpHandler.HttpRequestType.POST);
		handler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int result, String msg, byte[] data) {
				// Any result other than 200, or an empty body, reaches every callback with the raw
				// result, message and data.
				if (result != 200 || null == data || data.length <= 0) {
					if (Log.isLoggable(LogTag.GATEWAY, Log.VERBOSE)) {
						Log.d(LogTag.GATEWAY, " -->> " + (result != 200)
								+ (null == data) + (null == data || data.length <= 0));
					}
					for (GatewayRequest req : requests)
						req.callback.onResponse(result, msg, data);
					return;
				}

				// Decoded with the platform default charset.
				String resultStr = new String(data);

				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
					Log.d(LogTag.PUSH, " -->> resultStr = " + resultStr);
				}

				try {
					JSONArray jsonArray = new JSONArray(resultStr);
					// Each element is an object keyed by a type key with an integer code; for
					// example {"pushInfo":200} calls the PUSH_INFO request back with 200. Only the
					// first request with a matching key is answered, and elements with no matching
					// request are skipped.
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jo = jsonArray.getJSONObject(i);
						final String keyName = getFirstKeyName(jo);
						for (GatewayRequest req : requests) {
							if (keyName.equals(req.getType().getKey())) {
								req.callback.onResponse(jo.getInt(keyName),
										RESULT_OK, jo.toString().getBytes());
								break;
							}
						}
					}
				} catch (JSONException e) {
					// A malformed body ends the loop. Callbacks already called stay called, and
					// the remaining ones are not called at all.
					e.printStackTrace();
				}
			}
		});
		handler.startRequest();
	}

	private void putRequestValue(JSONObject params, GatewayRequest request) {
		try {
			params.put(request.getType().getKey(), request.getType().getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds which type an element answers. A single key is returned as it is; otherwise the first
	 * key in names() order that ends in "Info"; otherwise the first key. For example
	 * {"msg":"x","carInfo":1000} gives "carInfo".
	 */
	private String getFirstKeyName(JSONObject jo) throws JSONException {
		JSONArray names = jo.names();
		if (names.length() == 1) {
			return names.get(0) + "";
		}
		for (int index = 0; index < names.length(); ++index) {
			String name = names.get(index) + "";
			if (name.endsWith("Info")) {
				return name;
			}
		}
		return names.get(0) + "";
	}
}

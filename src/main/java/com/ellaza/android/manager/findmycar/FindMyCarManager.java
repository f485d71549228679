/*
 * Wraps the find-my-car service: each request is sent on HttpClient's thread pool, carries the
 * logged-in user's token, and reports a Result to the caller's listener. findMyCar caches the
 * returned car position in carPositionInfo for getCarPositionInfo. The active, password-set and
 * red-dot flags live in the private "find_my_car" SharedPreferences; queryCarStatus,
 * setQueryPassword and reset write them, and the is- getters read them back with a default of
 * false.
 */
package com.ellaza.android.manager.findmycar;

import android.content.Context;

import com.ellaza.android.bean.findcar.MyCarPositionInfoBean;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.JsonResponseHandler;
import com.ellaza.android.util.UrlConfig;

import org.json.JSONObject;

/**
 * 找车管理类
 */
public class FindMyCarManager {

	/**
	 * Each request appends its endpoint name, e.g. "findMyCar" or "queryStatus/" plus the car id.
	 */
	private static final String BASE_URL = UrlConfig.API_HOST + "/fmc/";
	
	/**
	 * 未知
	 */
	public static final int MSG_UNKNOWN = 0;
	/**
	 * 没有找到
	 */
	public static final int MSG_NOT_FOUND = 1;
	/**
	 * 找到了
	 */
	public static final int MSG_FOUND = 2;
	/**
	 * Null until findMyCar gets either a success or a 602 reply; each such reply replaces it with
	 * a new bean, written from the HTTP callbacks.
	 */
	private MyCarPositionInfoBean carPositionInfo;

	/**
	 * Server error codes handled in onErrorMessage; 601 turns into PASSWORD_ERROR for findMyCar
	 * but VERTIFY_CODE_ERROR for setQueryPassword.
	 */
	public static final int CODE_INVALID = 601;
	public static final int CODE_NO_RESULT = 602;
	public static final int CODE_PASSWORD_WRONG = 603;
	public static final int CODE_VERIFY_CODE_WRONG = 604;
	public static final int CODE_VERIFY_CODE_EXPIRED = 605;
	private String prefName = "find_my_car";
	private String activeKey = "find_my_car_active";
	private String activeRedDotKey = "find_my_car_active_red_dot";
	private String passwordSetKey = "has_set_pasword";
	
	public static class InstanceHolder{
		/**
		 * The holder class delays building the singleton until the first getInstance call.
		 */
		public static final FindMyCarManager INSTANCE = new FindMyCarManager();
	}
	public static FindMyCarManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public enum Result {
		SUCCESS,
		LOGIC_FAILD,
		ERROR,
		NO_RESULT,
		PASSWORD_ERROR,
		VERTIFY_CODE_ERROR,
		VERTIFY_CODE_NOT_AVAILABLE,
	}
	
	public boolean isActiveRedDot() {
		// Reads false when the key has never been written, even though reset stores true.
		return GlobalUtil.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(activeRedDotKey, false);
	}

	/**
	 * 找车请求
	 * 
	 * @param accountId 帐号id
	 * @param password 密码
	 * @param listener 返回找车结果回调
	 */
	public void findMyCar(final String accountId, final String password, final Listener.SimpleListener<Result> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setMethod(HttpMethod.POST);
				request.addHeader("Content-Type", "application/json");
				request.setUrl(BASE_URL + "findMyCar");
				// The token is read when the request is prepared, so user info must be available
				// then.
				request.addHeader("token", LoginInfoManager.getInstance().getUserInfo().getUserToken());
				request.addParam("accountId", accountId);
				request.addParam("password", password);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(Result.ERROR);
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				if (code == CODE_INVALID || code == CODE_PASSWORD_WRONG) {
					listener.onEvent(Result.PASSWORD_ERROR);
				} else if (code == CODE_NO_RESULT) {
					// A 602 reply still fills the cache, with msg set to 602 rather than
					// MSG_NOT_FOUND, so callers reading msg see three possible values: 1, 2 or
					// 602.
					carPositionInfo = new MyCarPositionInfoBean();
					carPositionInfo.setMsg(FindMyCarManager.CODE_NO_RESULT);
					listener.onEvent(Result.NO_RESULT);

				} else {
					listener.onEvent(Result.LOGIC_FAILD);
				}
			}

			@Override
			public void onSuccess(JSONObject object) {
				JSONObject data = object.optJSONObject("data");
				carPositionInfo = new MyCarPositionInfoBean();
				if (data != null) {
					// Only the number 1 counts as bound; a missing field or any other value gives
					// false, and missing coordinates come back from optDouble as NaN.
					boolean isBind = data.optInt("isBind") == 1;
					String id = data.optString("id");
					String accountId = data.optString("accountId");
					Double lat = data.optDouble("latitude");
					Double lon = data.optDouble("longitude");
					long time = data.optLong("updateTime");
					carPositionInfo.setBind(isBind);
					carPositionInfo.setId(id);
					carPositionInfo.setAccountId(accountId);
					carPositionInfo.setLat(lat);
					carPositionInfo.setLon(lon);
					carPositionInfo.setUpdateTime(time);
					carPositionInfo.setMsg(MSG_FOUND);
				} else {
					// A reply without a data object still reports SUCCESS, so callers must check
					// the msg of getCarPositionInfo to know whether the car was found.
					carPositionInfo.setMsg(MSG_NOT_FOUND);
				}
				listener.onEvent(Result.SUCCESS);
			}
		});
	}
	
	/**
	 * 查询车辆状态
	 * @param carId 车辆id
	 * @param listener 监听状态
	 */
	public void queryCarStatus(final String carId, final Listener.SimpleListener<Result> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.addHeader("Content-Type", "application/json");
				request.addHeader("token", LoginInfoManager.getInstance().getUserInfo().getUserToken());
				request.setUrl(BASE_URL + "queryStatus/" + carId);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(Result.ERROR);
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				listener.onEvent(Result.LOGIC_FAILD);
			}

			@Override
			public void onSuccess(JSONObject object) {
				JSONObject data = object.optJSONObject("data");
				if (data != null) {
					boolean isActive = data.optInt("isBind") == 1;
					// Writes all three flags before calling the listener; the red dot is shown
					// exactly when no query password is set yet.
					boolean isPasswordSet = data.optInt("isSetPasswd") == 1;
					setActive(isActive);
					setPasswordSet(isPasswordSet);
					setActiveRedDot(!isPasswordSet);
					listener.onEvent(Result.SUCCESS);
				} else {
					// A reply without data leaves every stored flag unchanged.
					listener.onEvent(Result.LOGIC_FAILD);
				}
			}
		});
	}
	
	public void reset() {
		setActive(false);
		// Unlike the read defaults, reset turns the red dot on while clearing the other two flags.
		setActiveRedDot(true);
		setPasswordSet(false);
	}
	public MyCarPositionInfoBean getCarPositionInfo() {
		return carPositionInfo;
	}

	/**
	 * 发验证码
	 * @param phone 手机号
	 * @param listener 返回发送结果回调
	 */
	public void sendVerifyCode(final String phone, final Listener.SimpleListener<Result> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setMethod(HttpMethod.POST);
				request.addHeader("Content-Type", "application/json");
				request.setUrl(BASE_URL + "sendSmsCode");
				request.addHeader("token", LoginInfoManager.getInstance().getUserInfo().getUserToken());
				request.addParam("phone", phone);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(Result.ERROR);
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				listener.onEvent(Result.LOGIC_FAILD);
			}

			@Override
			public void onSuccess(JSONObject object) {
				// Success carries no payload and changes no stored state.
				listener.onEvent(Result.SUCCESS);
			}
		});
	}

	/**
	 * 设置密码
	 * @param accountId 帐号id
	 * @param phone 手机号
	 * @param varifyCode 验证码
	 * @param password 设置密码
	 * @param listener 返回设置结果回调
	 */
	public void setQueryPassword(final String accountId, final String phone, final String varifyCode, final String password, final Listener.SimpleListener<Result> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setMethod(HttpMethod.POST);
				request.addHeader("Content-Type", "application/json");
				request.setUrl(BASE_URL + "setQueryPassword");
				request.addHeader("token", LoginInfoManager.getInstance().getUserInfo().getUserToken());
				request.addParam("accountId", accountId);
				request.addParam("phone", phone);
				request.addParam("verifyCode", varifyCode);
				request.addParam("password", password);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(Result.ERROR);
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				if (code == CODE_INVALID || code == CODE_VERIFY_CODE_WRONG) {
					listener.onEvent(Result.VERTIFY_CODE_ERROR);
				} else if (code == CODE_VERIFY_CODE_EXPIRED) {
					listener.onEvent(Result.VERTIFY_CODE_NOT_AVAILABLE);
				} else {
					listener.onEvent(Result.LOGIC_FAILD);
				}
			}

			@Override
			public void onSuccess(JSONObject object) {
				// The listener runs before the flag is written, so isPasswordSet called inside the
				// listener still returns the old value.
				listener.onEvent(Result.SUCCESS);
				setPasswordSet(true);
			}
		});
	}

	public boolean isPasswordSet() {
		return GlobalUtil.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(passwordSetKey, false);
	}
	
	public boolean isActive() {
		return GlobalUtil.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(activeKey, false);
	}
	
	public void setActive(boolean active) {
		// apply changes the in-memory preferences at once and writes them to disk in the
		// background.
		GlobalUtil.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(activeKey, active).apply();
	}
	
	public void setPasswordSet(boolean isSet) {
		GlobalUtil.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(passwordSetKey, isSet).apply();
	}
	
	public void setActiveRedDot(boolean isActive) {
		GlobalUtil.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(activeRedDotKey, isActive).apply();
	}
}

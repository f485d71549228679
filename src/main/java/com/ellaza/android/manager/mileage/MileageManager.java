/*
 * Keeps the cached mileage credit total and talks to the integral web service. uploadMileage posts
 * one finished trip's distance, times and credits, and queryIntegral asks for the current total.
 * Each one builds a POST on a HttpHandler from HttpHandlerHolder, parses the JSON reply into a
 * MileageResult and passes it to the caller's ResultCallback. A success reply stores the returned
 * total through saveScore, and getCachedCredits reads that total back. A holder class creates the
 * single instance lazily, and its constructor clears the new-data flag when no user is logged in.
 */
package com.ellaza.android.manager.mileage;

import android.content.Context;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.config.MileagePreferences;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.util.login.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class MileageManager {
	
	/**
	 * notifyUpdate fires this callback; only one listener is held, and setListener replaces any
	 * earlier one.
	 */
	public interface MileageListener {

		void onUpdated();
	}

	/** 速度极限值(m/半秒),超过则不计入里程 */
	public static final int MAX_SPEED = 60;

	public static final String INTEGRAL_KEY = AppConstants.mileageAppKey;

	/**
	 * Only NAVIGATION_DISTANCE is used here, and an upload sends it by name as its type parameter.
	 */
	public static enum MileageType {
		NAVIGATION_DISTANCE, NULL
	}

	/**
	 * Holds the outcome of one request: resultCode holds one of the RESULT_ constants, and the
	 * other fields are set only from reply fields that are present, otherwise keeping their
	 * defaults (0, false, null tip, empty message).
	 */
	public static class MileageResult {

		private MileageInfo info;
		/**
		 * The response handlers set these values as bare literals, each equal to the constant for
		 * the same outcome, so changing a constant here means changing those literals too.
		 */
		public static final int RESULT_SUCCESS = 287453970;
		public static final int RESULT_NET_ERROR = 287453971;
		public static final int RESULT_PARSE_ERROR = 287453972;
		public static final int RESULT_ALREADY_OBTAINED = 287453973;
		public static final int RESULT_OBTAIN_FAILED = 287453974;
		public static final int RESULT_INVALID_PARAMS = 287453975;
		private boolean toast;
		private int taskScore;
		private int score;
		private int state;
		private int resultCode;
		private String tip;
		private String message = "";
		public MileageInfo getInfo() {
			return info;
		}
		public int getResultCode() {
			return resultCode;
		}
		public int getState() {
			return state;
		}
		public int getTaskScore() {
			return taskScore;
		}
		public String getTip() {
			return tip;
		}
		public int getScore() {
			return score;
		}
		public boolean isToast() {
			return toast;
		}
		public void setInfo(MileageInfo info) {
			this.info = info;
		}
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
		public void setState(int state) {
			this.state = state;
		}
		public void setTaskScore(int taskScore) {
			this.taskScore = taskScore;
		}
		public void setTip(String tip) {
			this.tip = tip;
		}
		public void setToast(boolean toast) {
			this.toast = toast;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}

	/**
	 * Credit store; reset removes its non-claimable records.
	 */
	private MileageCreditManager store = MileageCreditManager.getInstance();

	private Context context;

	private MileageListener listener;

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
	 * creation happen once.
	 */
	private static class MileageHolder {
		private static final MileageManager INSTANCE = new MileageManager();
	}

	public static MileageManager getInstance() {
		return MileageHolder.INSTANCE;
	}

	private MileageManager() {
		// Takes the context from GlobalUtil so callers need not pass one; the response handlers
		// use it for localized messages.
		context = GlobalUtil.getContext();
		syncLoginState();
	}

	/** 同步登录状态 */
	private void syncLoginState() {
		if (!LoginInfoManager.getInstance().isLogin()) {
			MileagePreferences.setMileageHaveNewData(false);
		}
	}

	/** 重置数据(总飞米为0,和用户领取的奖励) */
	public void reset() {
		// Zeroes the cached total first, so if removing store records throws, the error is only
		// printed and the total stays at zero.
		MileagePreferences.setMileageTotalCount(0);
		try {
			store.removeNonClaimable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存的总飞米
	 * @param context
	 *            上下文对象
	 * @return 总飞米
	 */
	public int getCachedCredits(Context context) {
		// The context parameter is not read; the value is whatever saveScore last stored.
		return MileagePreferences.getMileageTotalCount();
	}

	/** 通知监听器更新数据 */
	public void notifyUpdate() {
		// Nothing happens when no listener is set.
		if (listener != null) {
			listener.onUpdated();
		}
	}

	public interface ResultCallback {
		void onResult(MileageResult result);
	}

	/**
	 * 上传飞米
	 * @param info
	 *            飞米信息
	 * @param callback
	 *            回调
	 */
	public void uploadMileage(final MileageInfo info,
			final ResultCallback callback) {
		// One result object per call, which the response listener fills in before the callback
		// runs.
		final MileageResult result = new MileageResult();
		HttpHandler httpHandler = HttpHandlerHolder.getHttpHandler();
		httpHandler
				.setRequest(
						UrlConfig.INTEGRAL_HOST + "/integralWeb/rest/services/addNewAccountIntegral?",
						HttpHandler.HttpRequestType.POST);
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzipEnabled(false);
		// Unlike queryIntegral, this method makes no login check, so it sends whatever id and
		// token getUserInfo returns.
		UserInfo userInfo = LoginInfoManager.getInstance().getUserInfo();
		httpHandler.addParamCompat("userId", userInfo.getUserId());
		httpHandler.addParamCompat("token", userInfo.getUserToken());
		httpHandler.addParamCompat("useProduct", AppConstants.trinityAppId);
		httpHandler.addParamCompat("distance",
				String.valueOf(info.getNaviDistance()));
		httpHandler
				.addParamCompat("stime", String.valueOf(info.getStartTime()));
		httpHandler.addParamCompat("etime", String.valueOf(info.getEndTime()));
		httpHandler
				.addParamCompat("integral", String.valueOf(info.getCredits()));
		httpHandler.addParamCompat("type",
				MileageType.NAVIGATION_DISTANCE.name());
		httpHandler.addParamCompat("useFlag", AppConstants.accountTypeOneAlt);

		// The full trip info is built and logged only when verbose INTEGRAL logging is on.
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			String string = info.toString();
			Log.d(LogTag.INTEGRAL, " -->> ,info.toString()=" + string);
		}
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int httpCode, String str, byte[] json) {
				if (json != null) {
					if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
						String jsonResponse = new String(json);
						Log.d(LogTag.INTEGRAL, " -->> ,onResponse() httpCode="
								+ httpCode + ",str=" + str + ",json="
								+ jsonResponse);
					}
				}
				// Any HTTP status other than 200 is reported as a network error with the localized
				// net_alert_open message, whatever the body holds.
				if (httpCode == HttpURLConnection.HTTP_OK) {
					try {
						JSONObject jsonObject = new JSONObject(new String(json));
						// getInt throws JSONException when code is missing or not a number, which
						// leads to the parse-error branch below.
						int code = jsonObject.getInt("code");
						switch (code) {
					case 200:
						// Each optional field is copied only when present; for example, a reply
						// without allScore leaves score at 0, and saveScore then caches 0 as the
						// total.
						result.setInfo(info);
						if (jsonObject.has("taskScore"))
							result.setTaskScore(jsonObject.getInt("taskScore"));
						if (jsonObject.has("toast"))
							result.setToast(jsonObject.getBoolean("toast"));
						if (jsonObject.has("tip"))
							result.setTip(jsonObject.getString("tip"));
						if (jsonObject.has("state"))
							result.setState(jsonObject.getInt("state"));
						if (jsonObject.has("allScore"))
							result.setScore(jsonObject.getInt("allScore"));

						// Equal to RESULT_SUCCESS.
						result.setResultCode(287453970);
						int score = result.getScore();
						saveScore(score);
						callback.onResult(result);
						break;

						case 202:  // 飞米 or 经验 获取失败
							// state = 4 表示已经获取
								if(jsonObject.has("state") && jsonObject.getInt("state") == 4){
									result.setMessage(context.getString(R.string.integral_has_obtained));
									result.setResultCode(287453973);
									callback.onResult(result);
								}else{
									// A missing state, or any state other than 4, gives the
									// obtain-failed outcome.
									result.setMessage(context.getString(R.string.integral_obtain_failed));
									result.setResultCode(287453974);
									callback.onResult(result);
								}
							break;
						// The server's message is passed on when present, otherwise a fixed
						// English text.
						case 1001: // 参数错误
							if (jsonObject.has("message")) {
								result.setMessage(jsonObject.getString("message"));
							} else {
								result.setMessage("parameters are invalid");
							}
							result.setResultCode(287453975);
							callback.onResult(result);
							break;
						// Codes other than 200, 202 and 1001 are reported as a parse error.
						default:
							result.setMessage("parse error");
							result.setResultCode(287453972);
							callback.onResult(result);
							break;

						}

					} catch (JSONException e) {
						// A body that is not a JSON object, or a field of the wrong type, ends
						// here with the same parse-error result as an unknown code.
						e.printStackTrace();
						result.setMessage("parse error");
						result.setResultCode(287453972);
						callback.onResult(result);
					}
				} else {
					result.setMessage(context.getString(R.string.net_alert_open));
					result.setResultCode(287453971);
					callback.onResult(result);
				}
			}
		});
		// The listener is set before startRequest, so no reply can arrive without a handler.
		httpHandler.startRequest();
	}

	/**
	 * 查询积分
	 */
	public void queryIntegral(final ResultCallback callback) {
		final MileageResult result = new MileageResult();
		HttpHandler httpHandler = HttpHandlerHolder.getHttpHandler();
		httpHandler.setRequest(
				UrlConfig.INTEGRAL_HOST + "/integralWeb/rest/services/getNewAccountIntegral?",
				HttpHandler.HttpRequestType.POST);
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzipEnabled(false);
		// When no user is logged in, token and userId are sent as null and getUserInfo's values
		// are not read.
		boolean userNotLoggedIn = !LoginInfoManager.getInstance().isLogin();
		UserInfo userInfo = LoginInfoManager.getInstance().getUserInfo();
		httpHandler.addParamCompat("token", userNotLoggedIn ? null : userInfo.getUserToken()); // 用户登录后的token
		httpHandler.addParamCompat("userId", userNotLoggedIn ? null : userInfo.getUserId()); // 用户登录后的登录id
		httpHandler.addParamCompat("useProduct", AppConstants.trinityAppId);
		httpHandler.addParamCompat("useFlag", AppConstants.accountTypeOneAlt);
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int httpCode, String str, byte[] json) {
				if (json != null) {
					if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
						String jsonResponse = new String(json);
						Log.d(LogTag.INTEGRAL, " -->> ,onResponse() httpCode="
								+ httpCode + ",str=" + str + ",json="
								+ jsonResponse);
					}
				}
				if (httpCode == HttpURLConnection.HTTP_OK) {
					try {
						JSONObject jsonObject = new JSONObject(new String(json));
						int code = jsonObject.getInt("code");
						switch (code) {
						case 200: // 返回积分
							// Only score is read here, unlike allScore in an upload reply; if
							// score is missing, 0 is stored as the total.
							if (jsonObject.has("score")) {
								result.setScore(jsonObject.getInt("score"));
							}
							result.setResultCode(287453970);
							int score = result.getScore();
							saveScore(score);
							callback.onResult(result);
							break;
						case 1001: // 参数错误
							if (jsonObject.has("message")) {
								result.setMessage(jsonObject.getString("message"));
							} else {
								result.setMessage("parameters are invalid");
							}
							result.setResultCode(287453975);
							callback.onResult(result);
							break;
						default:
							result.setMessage("parse error");
							result.setResultCode(287453972);
							callback.onResult(result);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.setMessage("parse error");
						result.setResultCode(287453972);
						callback.onResult(result);
					}
				} else {
					result.setMessage(context.getString(R.string.net_alert_open));
					result.setResultCode(287453971);
					callback.onResult(result);
				}
			}
		});
		httpHandler.startRequest();
	}

	/**
	 * 存储分数
	 * 
	 * @param score
	 *            分数
	 */
	public void saveScore(int score) {
		// Replaces the cached total rather than adding to it, so the latest server reply wins.
		MileagePreferences.setMileageTotalCount(score);
	}

	public void setListener(MileageListener listener) {
		this.listener = listener;
	}

}

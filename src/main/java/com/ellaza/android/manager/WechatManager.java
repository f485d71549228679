/*
 * Talks to a WeChat device-connect service and keeps the latest parsed reply in the singleton's
 * wechatInfo field. queryDeviceInfo posts the device token, the operation, the product and the
 * public account number, and parseInfo turns the reply into a WechatInfoBean. The outcome is saved
 * to WeChatPreferences and reported to the listener as a ResultStatus. getQrcode2 reads the QR
 * code from whatever reply was parsed last, so it returns null until a query reply with device
 * info arrives. parseReceiveMessage separately turns pushed JSON into a WechatReceiveBean without
 * touching shared state.
 */
package com.ellaza.android.manager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.wechat.WechatInfoBean;
import com.ellaza.android.bean.wechat.WechatInfoBean.QueryInfo;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.bean.wechat.WechatReceiveBean.LocationBean;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.WeChatPreferences;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.net.HttpHandler.ResponseListener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.HttpHandlerHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 微导航
 * 
 */
public class WechatManager {
	
	public enum ResultStatus {
		/** 成功返回*/
		RESULT_OK,
		/** 服务器错误*/
		RESULT_SERVICE_ERROR,
		/** 数据解析错误*/
		RESULT_DATA_ERROR,
		/** 网络错误*/
		RESULT_NET_ERROR
	}
	
	private WechatInfoBean wechatInfo;
	
	private WechatManager() {
		
	}

	public static WechatManager getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		/**
		 * Created when getInstance first loads InstanceHolder; JVM class initialization makes that
		 * happen once.
		 */
		private static final WechatManager instance = new WechatManager();
	}

	private void parseInfo(byte[] responseData) throws JSONException {
		// The field is replaced before parsing, so a reply that fails midway leaves a partly
		// filled bean visible to getQrcode2.
		wechatInfo = new WechatInfoBean();
		JSONObject obj = new JSONObject(new String(responseData));
		wechatInfo.setType(obj.getString("type"));
		wechatInfo.setStatus(obj.getInt("status"));
		wechatInfo.setMessage(obj.getString("message"));
		// Device info is filled only for type "query" with status 200; deviceInfo and userInfos
		// are read with getString and then parsed again from that text.
		if ("query".equals(wechatInfo.getType())
				&& wechatInfo.getStatus() == 200) {
			JSONObject deviceInfoObj = new JSONObject(
					obj.getString("deviceInfo"));
			QueryInfo info = new QueryInfo();
			ArrayList<WechatUserInfoBean> infos = new ArrayList<WechatUserInfoBean>();
			WechatUserInfoBean uim = null;
			info.setQrcode(deviceInfoObj.getString("qrcode"));
			JSONArray array = new JSONArray(
					deviceInfoObj.getString("userInfos"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject userObj = array.getJSONObject(i);
				uim = new WechatUserInfoBean();
				uim.setUserID(userObj.getString("userID"));
				uim.setUserImage(userObj
						.getString("userImage"));
				uim.setNickName(userObj
						.getString("nickName"));
				infos.add(uim);
			}
			info.setUserInfos(infos);
			wechatInfo.setDeviceInfo(info);
		}
	}

	public String getQrcode2() {
		if (wechatInfo == null) {
			return null;
		}
		if (wechatInfo.getDeviceInfo() == null) {
			return null;
		}
		return wechatInfo.getDeviceInfo().getQrcode();
	}
	
	public WechatReceiveBean parseReceiveMessage(String message) throws JSONException {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> , this = " + this + ", message = " + message);	
		}
		JSONObject obj = new JSONObject(message);
		WechatReceiveBean bean = new WechatReceiveBean();
		// The keys type, locationInfo and bindInfo, plus lat, lon, userID, nickName and userImage
		// inside them, are required and throw JSONException when missing; name and scale are
		// optional.
		bean.setType(obj.getString("type"));
		// 坐标信息
		JSONObject location = new JSONObject(obj.getString("locationInfo"));
		LocationBean lb = new LocationBean();
		String slat = location.getString("lat");
		String slon = location.getString("lon");
		// An empty coordinate string becomes 0, and a non-numeric one throws NumberFormatException
		// rather than JSONException.
		double lat = StringUtil.isEmpty(slat) ? 0d : Double.parseDouble(slat);
		double lon = StringUtil.isEmpty(slon) ? 0d : Double.parseDouble(slon);
		lb.setLat(lat);
		lb.setLon(lon);
		if (location.has("name")) {
			lb.setName(location.getString("name"));
		}
		if (location.has("scale")) {
			lb.setScale(location.getString("scale"));
		}
		// 绑定信息
		JSONObject bind = new JSONObject(obj.getString("bindInfo"));
		WechatUserInfoBean bindInfo = new WechatUserInfoBean();
		bindInfo.setUserID(bind.getString("userID"));
		bindInfo.setNickName(bind.getString("nickName"));
		bindInfo.setUserImage(bind.getString("userImage"));
		bean.setLocationInfo(lb);
		bean.setBindInfo(bindInfo);
		bean.setBindInfo(bindInfo);	
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> , this = " + this + ",json" +
					"解析成功 ");	
		}
		return bean;
	}

	public void queryDeviceInfo(final String type, final Listener.SimpleListener<ResultStatus> listener) {
		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		handler.setRequest("https://w.navigation.example/weixin/deviceconnect/getDeviceInfo", HttpRequestType.POST);
		handler.setCacheType(CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		// deviceid is the stored token key, and operate is the caller's type, for example
		// "unbind".
		handler.addParam("deviceid", AppPreferences.tokenKey.get());
		handler.addParam("operate", type);
		handler.addParam("product", AppConstants.androidTrinity);
		handler.addParam("weChatPublicNumber", GlobalUtil.getResources().getString(R.string.wechat_number));
		handler.setResponseListener(new ResponseListener() {
			@Override
			public void onResponse(int statusCode, String statusMessage, byte[] responseData) {
				// An HTTP status other than 200 gives RESULT_SERVICE_ERROR, and a missing body
				// gives RESULT_DATA_ERROR before any parsing.
				if (statusCode == 200) {
					if (responseData == null) {
						listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
						return;
					}
					try {
						parseInfo(responseData);
						if (wechatInfo == null) {
							listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
						} else if (wechatInfo.getStatus() == 200) {
							// parseInfo fills device info only for query replies, so any other
							// reply type with status 200 lands here: the saved user is cleared,
							// FavoriteProviderUtil.deleteAlls runs, and only an "unbind" reply
							// counts as success.
							if (wechatInfo.getDeviceInfo() == null
									|| wechatInfo.getDeviceInfo().getUserInfos() == null) {
								WeChatPreferences.saveUserInfo(null);
								FavoriteProviderUtil.deleteAlls(GlobalUtil.getContext(), 2, -1, true);
								if ("unbind"
										.equals(wechatInfo.getType())) {
									listener.onEvent(ResultStatus.RESULT_OK);
								} else {
									listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
								}
							} else {
								ArrayList<WechatUserInfoBean> beans = wechatInfo
										.getDeviceInfo().getUserInfos();
								// Only the first bound user is saved, and an empty list clears the
								// saved user; both cases report RESULT_OK.
								if (beans.size() > 0) {
									WeChatPreferences.saveUserInfo(beans.get(0));
								} else {
									WeChatPreferences.saveUserInfo(null);									
								}
								listener.onEvent(ResultStatus.RESULT_OK);
							}
						} else {
							// A reply status other than 200 shows the server's message and reports
							// RESULT_DATA_ERROR.
							DebugToast.showDebugToastNow(wechatInfo.getMessage());
							listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
						}
					} catch (Exception e) {
						// Parse errors, including missing keys, also report RESULT_DATA_ERROR, and
						// wechatInfo may then hold a partial bean.
						listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
						e.printStackTrace();
					}
				} else {
					listener.onEvent(ResultStatus.RESULT_SERVICE_ERROR);
				}	
			}
		});
		handler.startRequest();
	}

}

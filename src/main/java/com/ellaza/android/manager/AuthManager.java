/*
 * Wraps an Auth object behind a lazily created singleton and runs the activation-code flow.
 * Activation splits a code into four 4-character segments and checks the device id, the network
 * and the segment lengths. It then sends a GET request and passes a mapped result code to the
 * caller's Handler as a Message. License updates build a query string from the device, MAC and
 * saved IMEI data. They set Auth's server base URL from a field read routed through
 * AspectInvoker's around advice, then call Auth. Further methods delegate to Auth or NaviCore, or
 * convert dates and status codes.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ellaza.android.AppConstants;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.aop.aspect.AspectInvoker;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.DataFlowSettings;
import com.ellaza.android.mapbarmap.datastore.DeviceInfoUtil;
import com.ellaza.android.mapbarmap.datastore.EnumDataStoreEvent;
import com.ellaza.android.mapbarmap.datastore.EnumVipType;
import com.ellaza.android.mapbarmap.datastore.LicenseCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.net.HttpHandler.ResponseListener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class AuthManager {
	private static AuthManager instance;
	public static final int REQUEST_CODE = 1020;

	/** 读取授权服务器地址字段的切入点 */
	private static JoinPoint.StaticPart serverUrlJoinPoint;

	/**
	 * Every license delegate below forwards to this instance.
	 */
	private Auth auth;

	static {
		// Builds the static join point once, at class load, so it exists before any updateLicense
		// call.
		initJoinPoints();
	}

	private AuthManager() {
	}

	// 切面闭包中执行的原始字段读取
    static final String getServerLicenseUrl(AuthManager that, JoinPoint point) {
        // ServerUrlClosure.run calls this to perform the real field read; both parameters are
        // ignored.
        return ThirdPartyUrlConfigs.NSERVER_LICENSE_URL;
    }

	/**
	 * Describes the read of the static String field NSERVER_LICENSE_URL on ThirdPartyUrlConfigs as
	 * a field-get static part; updateLicense pairs it with a per-call join point.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("AuthManager.java", AuthManager.class);
		serverUrlJoinPoint = factory.makeSJP("field-get",
				factory.makeFieldSig("9", "NSERVER_LICENSE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"),
				121);
	}
    
	public static AuthManager getInstance() {
		// Created on the first call; later calls return the same object.
		if(instance == null) {
			instance = new AuthManager();
		}

		return instance;
	}

	/**
	 * 用于获取缓存的数据流量管理内容
	 * return HashMap
	 * */
	private HashMap<String,String> getCachedInfoMap() {
		HashMap<String,String> map;
		String infos =  DataFlowSettings.getDatapayState();
		if(!TextUtils.isEmpty(infos)) {
			// The stored state holds entries separated by '@', each a key and value separated by
			// '!'; for example "a!1@b!2" gives {a=1, b=2}, a repeated key keeps its last value,
			// and an empty state returns null.
			String[] strings = infos.split("@");
			if(strings != null && strings.length > 0) {
				map = new HashMap<String,String>();
				for (String string : strings) {
					String _string[] = string.split("!");
					map.put(_string[0], _string[1]);
				}
				return map;
			}
		}
		return null;
	}

	public boolean hasValidDeviceId() {
		String deviceId = LicenseCheck.changeImei(DeviceInfoUtil2.getDeviceId());
		// The converted id counts as valid unless it equals either of the two fixed patterns
		// below.
		return !" - - ".equals(deviceId) && !"000000-00-000000".equals(deviceId);
	}

	private String removeDuplicateImei(String imeis, String mac) {
		String[] _imeis = imeis.split(",");
		// Only lists of three or more entries are trimmed, and the MAC goes with its neighbouring
		// comma: with mac "m", "a,b,m" becomes "a,b" and "m,a,b" becomes "a,b", while "a,m" stays
		// unchanged.
		if(_imeis.length > 2) {
			if(imeis.endsWith(mac)) {
				imeis = imeis.replace("," + mac, "");
			} else {
				imeis = imeis.replace(mac + ",", "");
			}
		}
		return imeis;
	}

	public void saveDeviceInfo(Context context) {
		String deviceInfo =  ((NaviApplication)context.getApplicationContext()).getDeviceInfo();
		// This call passes false and true and ignores the returned info, while buildLicenseParams
		// passes true and false and reads the IMEI back.
		DeviceInfoUtil.saveDeviceInfo(context, LicenseCheck.changeImei(deviceInfo), false, true);
	}

	public void updateLicenseAsync(final Context context) {
		// Building the parameters and updating the license both run later on GlobalUtil's handler,
		// not on the caller's thread.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				String deviceInfo = buildLicenseParams(context);
				updateLicense(deviceInfo);
			}
		});
	}

	public void updateLicense(String paramString) {
		try {
			Auth currentAuth = auth;
			// 服务器地址经由切面获取
			JoinPoint joinPoint = Factory.makeJP(serverUrlJoinPoint, this, null);
			AspectInvoker invoker = AspectInvoker.aspectOf();
			Object[] args = {this, joinPoint};
			// The base URL is set before updateLicenseWithParamString so that the update uses it.
			currentAuth.setServerUrlBase((String) invoker.aroundFieldGet(new ServerUrlClosure(args).linkClosureAndJoinPoint(4096)));
			auth.updateLicenseWithParamString(paramString);
		} catch (Throwable thrown) {
			// Rethrows whatever the advice or Auth threw, checked exceptions included, without
			// wrapping.
			throw sneakyThrow(thrown);
		}
	}

	public void activate(Context context, String activeCode, Handler handler) {
		// Codes shorter than 16 characters become four empty segments, which fail the length
		// check; characters after the sixteenth are not checked.
		String[] segs = splitActivationCode(activeCode);
		String seg1 = segs[0];
		String seg2 = segs[1];
		String seg3 = segs[2];
		String seg4 = segs[3];
		if(checkActivationInput(seg1, seg2, seg3, seg4)) {
			// The full original code is passed on, and requestActivation reformats it itself.
			requestActivation(context, activeCode, handler);
		}
	}

	private boolean checkActivationInput(String seg1, String seg2, String seg3, String seg4) {
		// Checks run in this order and stop at the first failure, each showing a debug toast:
		// device id, network, all segments null, then any segment null or not exactly four
		// characters after trimming.
		if(!hasValidDeviceId()) {
			DebugToast.showDebugToastNow("设备串号获取失败，无法激活");
			return false;
		}
		if(!NetStatusManager.getInstance().isConnected()) {
			DebugToast.showDebugToastNow("网络暂时无法连接，请稍后再试");
			return false;
		}

		if(seg1 == null && seg2 == null && seg3 == null && seg4 == null) {
			DebugToast.showDebugToastNow("激活码不能为空，请输入激活码再进行注册");
			return false;
		}

		if(seg1 == null || seg2 == null || seg3 == null || seg4 == null
			|| seg1.trim().length() != 4 || seg2.trim().length() != 4
			|| seg3.trim().length() != 4 || seg4.trim().length() != 4) {
			DebugToast.showDebugToastNow("激活码格式输入不全，请重新输入激活码再进行注册");
			return false;
		}

		return true;
	}

	private String buildLicenseParams(Context context) {
		String deviceInfo =  ((NaviApplication)context.getApplicationContext()).getDeviceInfo();

		String macStr = DeviceInfoUtil2.getMacSource();
		// The saved device info is read back for its IMEI list, which may hold several
		// comma-separated entries.
		DeviceInfoUtil.DeviceInfo info = DeviceInfoUtil.saveDeviceInfo(context, LicenseCheck.changeImei(deviceInfo), true, false);
		String _deviceInfo = info.getImei();
		StringBuilder builder = new StringBuilder();
		// The result has the form _use_product=<app>&_imei=<converted
		// id>&_update_time=&_mac=<mac>, plus &imeis=<list> when the saved IMEI list has more than
		// one entry.
		builder.append("_use_product=");
		builder.append(AppConstants.trinityAppName);
		builder.append("&_imei=");
		builder.append(LicenseCheck.changeImei(deviceInfo));
		builder.append("&_update_time=");
		builder.append("&_mac=");
		builder.append(macStr);

		if(_deviceInfo.contains(",")) {
			builder.append("&imeis=");
			// The MAC is converted the same way as the IMEI before it is removed from the list.
			builder.append(removeDuplicateImei(_deviceInfo, LicenseCheck.changeImei(macStr)));
		}

		return builder.toString();
	}

	public String[] splitActivationCode(String activeCode) {
		int leg = activeCode.length();
		String seg1 = "";
		String seg2 = "";
		String seg3 = "";
		String seg4 = "";
		// The segments are fixed 4-character slices of the first 16 characters; for example
		// "ABCD1234EFGH5678XY" gives ABCD, 1234, EFGH and 5678.
		if(activeCode != null && !TextUtils.isEmpty(activeCode) && leg >= 16) {
			seg1 = activeCode.substring(0, 4);
			seg2 = activeCode.substring(4, 8);
			seg3 = activeCode.substring(8, 12);
			seg4 = activeCode.substring(12, 16);
		}

		return new String[] {seg1, seg2, seg3, seg4};
	}

	private String formatActivationCode(String activeCode) {
		try {
			// Hyphens are stripped and letters uppercased, then the code is cut or padded with '0'
			// to 16 characters and regrouped: "ab12-cd34" becomes "AB12CD34", then
			// "AB12CD3400000000", then "AB12-CD34-0000-0000".
			activeCode = activeCode.replaceAll("-", "").toUpperCase();
			int length = activeCode.length();
			if(length > 16) {
				activeCode = activeCode.substring(0, 16);
			} else if(length < 16) {
				StringBuffer buffer = new StringBuffer(activeCode);
				for(int i = 0; i < 16 - length; i++) {
					buffer.append("0");
				}
				activeCode = buffer.toString();
			}

			activeCode = activeCode.substring(0, 4) + "-" + activeCode.substring(4, 8) + "-" + activeCode.substring(8, 12) + "-" + activeCode.substring(12);
		} catch (Exception e) {
			// 格式化失败时返回已处理的内容
		}

		// A null code throws at replaceAll, so null comes back unchanged.
		return activeCode;
	}

	private void requestActivation(Context context, String activeCode, final Handler handler) {
		// The formatted code is appended directly after ACTIVE_CODE_URL, followed by the converted
		// device id and the MAC.
		StringBuilder url = new StringBuilder(UrlConfig.ACTIVE_CODE_URL);
		url.append(formatActivationCode(activeCode));
		url.append("&_imei=");
		url.append(LicenseCheck.changeImei(DeviceInfoUtil2.getDeviceId()));
		url.append("&_mac=");
		url.append(DeviceInfoUtil2.getMacSource());

		if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " -->> 激活码接口为 " + url.toString());
		}
		HttpHandler httpHandler = HttpHandlerHolder.getHttpHandler();
		// The request is sent as an uncached GET without gzip, and the listener below runs when
		// the response arrives.
		httpHandler.setRequest(url.toString(), HttpRequestType.GET);
		httpHandler.setCacheType(CacheType.NOCACHE);
		httpHandler.setGzipEnabled(Boolean.FALSE);
		httpHandler.setResponseListener(new ResponseListener() {
			@Override
			public void onResponse(int statusCode, String statusMessage, byte[] responseData) {
				Message msg = new Message();

				if(statusCode == 200) {
					String code = "";
					String name = "";
					// The value stays -100 when the body cannot be parsed or when _code matches
					// none of the codes mapped below.
					int errorCode = -100;
					try {
						String jsonString = new String(responseData, "UTF-8");
						if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.d(LogTag.DATA, " -->> 激活码接口返回的数据为" + jsonString);
						}
						JSONObject jsonObject = new JSONObject(jsonString);
						if(jsonObject.has("_code")) {
							code = jsonObject.getString("_code");
						}
						if(jsonObject.has("_name")) {
							name = jsonObject.getString("_name");
						}
						// The server codes map to result codes: "200" to 1001, "1090" to 2001,
						// "001" to 2002, "002" to 1002, "003" to 2003 and "006" to 1008.
						if("200".equals(code)) {
							errorCode = 1001;
						} else if("1090".equals(code)) {
							errorCode = 2001;
						} else if("001".equals(code)) {
							errorCode = 2002;
						} else if("002".equals(code)) {
							errorCode = 1002;
						} else if("003".equals(code)) {
							errorCode = 2003;
						} else if("006".equals(code)) {
							errorCode = 1008;
						}

						Bundle data = new Bundle();
						data.putString("name", name);
						// A what value of 0 means the body parsed, and the server-supplied name
						// travels in the data Bundle.
						msg.what = 0;
						msg.setData(data);
					} catch (Exception e) {
						e.printStackTrace();
						// A what value of 2 marks a parse failure; arg1 is still -100 because the
						// mapping comes after every step that can throw.
						msg.what = 2;
					}

					msg.arg1 = errorCode;
					// Each message sent from a 200 response carries this event tag in obj and the
					// result code in arg1.
					msg.obj = EnumDataStoreEvent.authActiveResponse;
					handler.sendMessage(msg);
				} else {
					msg.what=1;
				}
			}
		});
		httpHandler.startRequest();
	}

	/**
	 * This method and the calls below forward to auth, except getNaviDataMetadata, which reads
	 * from NaviCore.
	 */
	public int checkLicense() {
		return auth.checkLicense();
	}
	public void cleanup() {
		auth.cleanup();
	}
	public boolean isDataAvailable(String type) {
		return auth.dataIsAvailable(type);
	}
	public DataInfo[] getAllDataInfos() {
		return auth.getAllDataInfo();
	}
	public int getDataInfo(String type,DataInfo info) throws Exception {
		return auth.getDataInfo(type, info);

	}
	public int getDataPermissionState(String type) {
		return auth.getDataPermissionState(type);
	}
	public NaviDataMetadata getNaviDataMetadata(String key) {
		return NaviCore.getNaviDataMetadata(key);
	}

	public EnumVipType getVipType(GregorianCalendar dt) {
		GregorianCalendar now = new GregorianCalendar();
		// Returns NONE once the current time sorts after dt; both are formatted with the same
		// fixed-width pattern and compared as text.
		if(DateFormat.format("yyyyMMddhhmmss", now).toString().compareTo(DateFormat.format("yyyyMMddhhmmss", dt).toString()) > 0) {
			return EnumVipType.NONE;
		}
		// The calendar now is reused as the fixed cutoff set here, with month 0 meaning January; a
		// dt on or after the cutoff gives LONG, and an earlier future dt gives NORMAL.
		now.set(2029, 0, 1, 0, 0, 0);
		GregorianCalendar special = now;
		if(DateFormat.format("yyyyMMddhhmmss", dt).toString().compareTo(DateFormat.format("yyyyMMddhhmmss", special).toString()) >= 0) {
			return EnumVipType.LONG;
		} else {
			return EnumVipType.NORMAL;
		}
	}

	public GregorianCalendar toCalendar(DateTime dt)
    {

		if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "年"+dt.year+"月"+dt.month+"日"+dt.day+"小时"+dt.hours+"分钟"+dt.minutes+"秒"+dt.seconds);
		}
		short year = dt.year;
		short month = dt.month;
		short day = dt.day;
		short hour = dt.hours;
		short miniute = dt.minutes;
		short second = dt.seconds;

        GregorianCalendar _dt = new GregorianCalendar();
        // Calendar months start at 0, so dt.month is treated as 1-based: month 3 becomes index 2,
        // March; milliseconds keep the value taken from the current time.
        _dt.set(year, month - 1, day, hour, miniute, second);
        return _dt;
    }

	public boolean reloadLicense(String dataName) {
		return auth.reloadLicense(dataName);

	}

	public void setOnlineFlag(Context ctx, boolean flag) {
		// Only the preference is written; the context is not used.
		AppPreferences.licenseOldUser.set(flag);
	}
	public void setListener(Auth.Listener listener) {
		auth.setListener(listener);
	}
	
	public void setServerUrlBase(String url) {
	    auth.setServerUrlBase(url);
	}

	public String getErrorMessage(int status) {
		// Codes 0 through 11 map to fixed messages, and any other status returns null.
		String message = null;
		switch(status) {
			case 0:
				message = "成功";
				break;
			case 1:
				message = "获取设备Id错误";
				break;
			case 2:
				message = "授权IO错误";
				break;
			case 3:
				message = "授权格式错误";
				break;
			case 4:
				message = "授权丢失";
				break;
			case 5:
				message = "授权矛盾";
				break;
			case 6:
				message = "授权和设备不匹配";
				break;
			case 7:
				message = "授权已过期";
				break;
			case 8:
				message = "无授权";
				break;
			case 9:
				message = "其他错误";
				break;
			case 10:
				message = "数据版本限制";
				break;
			case 11:
				message = "数据已过期";
				break;
			default:
				break;
		}
		return message;
	}

	// 不声明地重新抛出切面通知中的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so any Throwable is thrown as is; the RuntimeException return
		// type only lets callers write throw sneakyThrow(t), and no value is ever returned.
		throw (T) thrown;
	}
}

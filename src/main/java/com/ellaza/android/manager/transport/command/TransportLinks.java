/*
 * Static helpers for the client side of a transport link: the first handshake with a server and
 * URL building for later requests. startFirstLink POSTs signed device and app details, built by
 * buildFirstLinkParams, to /first on a thread pool. It reports through a FirstLinkCallback whether
 * the server returned an app token, along with the device name. buildUrl formats a ServerDevice's
 * host and port with an absolute path.
 */
package com.ellaza.android.manager.transport.command;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.JsonResponse;
import com.ellaza.android.http.JsonResponseHandler;
import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.Md5Util;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class TransportLinks {

	/**
	 * Captured from GlobalUtil once, at class initialization, and used for every later params
	 * build.
	 */
	private static Context context = GlobalUtil.getContext();

	/**
	 * 首次连接时的回调函数
	 */
	public interface FirstLinkCallback {
		/**
		 * 第一次连接服务器的结果在此返回
		 * 
		 * @param success
		 *            是否连接成功
		 * @param deviceName
		 *            设备名称
		 * @param appToken
		 *            客户端唯一标识
		 */
		void onResult(boolean success, String deviceName, String appToken);
	}

	/**
	 * Takes host, port and path. The path brings its own leading slash, so the format puts nothing
	 * between port and path.
	 */
	private static final String URL_FORMAT = "http://%s:%s%s";

	/**
	 * 第一次连接服务器.
	 * 
	 * @param host
	 *            服务器IP
	 * @param port
	 *            服务器端口
	 * @param callback
	 *            此次连接的回调
	 */
	public static void startFirstLink(final String host, final int port,
			final FirstLinkCallback callback) {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_SERVER, " -->> firstLink");
			LogUtil.printConsole(" -->> firstLink");
		}
		// Every outcome path calls the callback exactly once, so it must not be null.
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest request) {
				// Builds the URL by hand rather than through URL_FORMAT; the body is a single
				// parameter p holding the JSON string.
				request.setUrl("http://" + host + ":" + port + "/first");
				request.setMethod(HttpMethod.POST);
				String params = buildFirstLinkParams();
				request.addParam("p", params);
			}

			@Override
			public void onFailure(HttpError error) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
					String msg = " -->> firstlink error :" + error.getError().getMessage();
					Log.d(LogTag.TRANSPORT_CLIENT, msg);
					LogUtil.printConsole(msg);
				}
				// A transport failure reports success false, with a null name and token.
				callback.onResult(false, null, null);
			}

			@Override
			public void onParsed(JsonResponse response) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
					if (response != null) {
						String msg = " -->> code = " + response.getStatusCode();
						Log.d(LogTag.TRANSPORT_CLIENT, msg);
						LogUtil.printConsole(msg);
					}
				}
				if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
					JSONObject jsonObject = response.getJson();
					// Missing keys default to empty strings. Success requires a non-empty
					// appToken, so a 200 response without one still reports false, with deviceName
					// possibly set.
					String tempAppToken = jsonObject.optString("appToken", "");
					String deviceName = jsonObject.optString("device_name", "");
					callback.onResult(!TextUtils.isEmpty(tempAppToken), deviceName, tempAppToken);
				} else {
					// A null response or a status other than 200 is reported like a transport
					// failure.
					callback.onResult(false, null, null);
				}
			}
		});
	}

	/**
	 * 构建拼装首次连接需要携带的参数.
	 * 
	 * @return 拼装好的参数(字符串)
	 */
	public static String buildFirstLinkParams() {
		String versionName = DeviceInfoUtil2.getVersionName(context);
		String versionCode = DeviceInfoUtil2.getVersionCodeString(context);
		String appName = DeviceInfoUtil2.getAppName(context);
		String packageName = context.getPackageName();
		// The preference chooses between the two device types, mobile and car.
		String deviceType = AppPreferences.isMobile() ? "mobile" : "car";
		String deviceName = DeviceInfoUtil2.getBluetoothName();
		String randomGUID = GUIDController.getRandomGUID(context);
		String secretKey = TransportConstants.SIGNATURE_SALT;
		JsonObjectBuilder objectBuilder = JsonObjectBuilder.create();
		objectBuilder.put("version_name", versionName);
		objectBuilder.put("version_code", versionCode);
		objectBuilder.put("app_name", appName);
		objectBuilder.put("app_id", packageName);
		objectBuilder.put("device_type", deviceType);
		objectBuilder.put("device_name", deviceName);
		objectBuilder.put("device_id", randomGUID);
		// The signature is the MD5 of the seven field values concatenated in put order, followed
		// by TransportConstants.SIGNATURE_SALT. Changing or reordering any value changes the
		// signature the server receives.
		objectBuilder.put(
				"signature",
				Md5Util.stringMd5(versionName + versionCode + appName + packageName + deviceType
						+ deviceName + randomGUID + secretKey));
		// Serialized once, so the logged string and the returned string are identical.
		String requestParams = objectBuilder.toString();
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_SERVER, " LinkedFirst-->> ,  requestParams= " + requestParams);
		}
		return requestParams;
	}

	/**
	 * 拼装访客端(服务端侦听的服务器数据交互的入口)作为HTTP服务器与服务器交互的路径
	 * 
	 * @param device
	 *            服务端设备信息model<br>
	 *            内部包含host,port等参数.
	 * @param path
	 *            路径
	 * @return url 拼装好的路径字符串
	 */
	public static String buildUrl(ServerDevice device, String path) {
		if (!path.startsWith("/")) {
			throw new RuntimeException("path格式错误");
		}
		String url = String.format(URL_FORMAT, device.getHost(), device.getPort(), path);
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, "拼装后的 url 为:%s", url);
		}
		return url;
	}

}
